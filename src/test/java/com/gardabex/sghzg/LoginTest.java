/*
 * Drives the SDK's login dialog end to end against SdkServer: init, retry after a failed init,
 * account login, a wrong password, empty fields, cancel, phone login, verify-code prompts, a
 * closed test, and logout. The login helper fills the dialog and clicks but does not wait. The
 * tests then wait with Idle.until on Lua calls, server requests or dialogs, because answers arrive
 * asynchronously. Lua calls are read from GameTest's shared list.
 */
package com.gardabex.sghzg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.dorrevik.Idle;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.to.AccountItem;
import com.dorrevik.util.R;
import com.gardabex.sghzg.sdk.Receiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends GameTest {

	private View loginPage(Dialog dialog) {
		return dialog.findViewById(R.id.dcn_content_login);
	}

	/**
	 * Returns the login dialog right after the click, before any server answer.
	 */
	private Dialog login(String name, String password) {
		Dialog dialog = initSdk();
		type(loginPage(dialog), R.id.dcn_name, name);
		type(loginPage(dialog), R.id.dcn_password, password);
		click(loginPage(dialog), R.id.dcn_login);
		return dialog;
	}

	@Test
	public void initTellsLuaToLogOutReachesTheServerAndOpensLogin() {
		Receiver.DLSdkInit();
		// The logout call is recorded during DLSdkInit itself, before the login dialog is awaited.
		assertEquals("global J2Lua_Logout ", lua.get(0));
		awaitLogin();
		assertNotNull(server.lastRequest("api/common/init"));
	}

	@Test
	public void aFailedInitOffersARetryThatOpensLoginOnceTheServerAnswers() {
		// With the server down, init fails and a dialog with a positive button offers a retry.
		server.setDown(true);
		Receiver.DLSdkInit();
		Idle.until(() -> showing(R.id.dcn_btn_positive) != null);
		Dialog retry = showing(R.id.dcn_btn_positive);
		assertEquals(game.getString(R.string.dcn_init_connection_failed_title),
				((TextView) retry.findViewById(R.id.dcn_tv_title)).getText().toString());
		// The server is brought back before retry, so the retried init succeeds and login opens.
		server.setDown(false);
		click(retry.getWindow().getDecorView(), R.id.dcn_btn_positive);
		awaitLogin();
	}

	@Test
	public void accountLoginHandsLuaTheServersAccountAndSavesIt() {
		server.register("hero01", "secret1");
		// The map is set before login; the test then expects the login toast to carry a custom
		// view.
		server.setDrogue(Collections.singletonMap("peep_left", "icon/peep_left.png"));
		Dialog dialog = login("hero01", "secret1");
		// The success call carries name, token and mid joined by "|".
		Idle.until(() -> luaGot("global J2Lua_LoginSuccess hero01|" + server.tokenOf("hero01") + "|" + server.midOf("hero01")));
		assertFalse(dialog.isShowing());
		assertNotNull(ShadowToast.getLatestToast().getView());
		// The logged-in account is saved locally with the server's mid as the first entry.
		List<AccountItem> saved = DatabaseUtil.getAccounts();
		assertEquals("hero01", saved.get(0).userName);
		assertEquals(server.midOf("hero01"), saved.get(0).mid);
	}

	@Test
	public void aWrongPasswordShowsTheServersMessageAndLuaLogsOut() {
		server.register("hero02", "secret1");
		Dialog dialog = login("hero02", "wrong12");
		// Init already put a logout in the list, so the size check waits for the later call that
		// follows the refused login.
		Idle.until(() -> luaGot("global J2Lua_Logout ") && lua.size() > 1);
		// The toast text is the server's message, and the dialog stays open for another try.
		assertTrue(ShadowToast.showedToast("账号或密码错误"));
		assertTrue(dialog.isShowing());
	}

	@Test
	public void anEmptyFieldShowsItsWarningAndSendsNothing() {
		Dialog dialog = login("", "secret1");
		assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
		type(loginPage(dialog), R.id.dcn_name, "hero03");
		type(loginPage(dialog), R.id.dcn_password, "");
		click(loginPage(dialog), R.id.dcn_login);
		// The second warning comes from a string resource, while the empty-name one is fixed text.
		assertEquals(dialog.getContext().getString(R.string.dcn_no_password_warning), ShadowToast.getTextOfLatestToast());
		// Neither empty field let a login request reach the server.
		assertNull(server.lastRequest("api/user/login"));
	}

	@Test
	public void cancellingTheDialogReportsCancelAndLuaLogsOut() {
		Dialog dialog = initSdk();
		// Clears init's logout so the one awaited comes from cancelling.
		lua.clear();
		click(dialog.getWindow().getDecorView(), R.id.dcn_exit);
		Idle.until(() -> luaGot("global J2Lua_Logout "));
		assertEquals(dialog.getContext().getString(R.string.dcn_cancel_login), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void phoneLoginWithAnSmsCodeAsksForTheVerifyCodeAndSendsItAgain() {
		// With a verify code required, the server answers the SMS login by asking for it, and the
		// SDK shows a prompt.
		server.requireVerifyCode(true);
		Dialog dialog = initSdk();
		click(dialog.getWindow().getDecorView(), R.id.dcn_login_ext_phone_iv);
		View page = dialog.findViewById(R.id.dcn_content_login_by_phone);
		type(page, R.id.dcn_login_phone, "13900000002");
		click(page, R.id.dcn_phone_login_get_code);
		Idle.until(() -> server.smsCode("13900000002") != null);
		type(page, R.id.dcn_login_smscode, server.smsCode("13900000002"));
		click(page, R.id.dcn_login_by_phone_bt);

		Idle.until(() -> showing(R.id.dcn_et_verify_code) != null);
		Dialog prompt = showing(R.id.dcn_et_verify_code);
		type(prompt.getWindow().getDecorView(), R.id.dcn_et_verify_code, server.verifyCode());
		click(prompt.getWindow().getDecorView(), R.id.dcn_btn_verify_submit);
		Idle.until(() -> luaGot("global J2Lua_LoginSuccess 13900000002|" + server.tokenOf("13900000002") + "|"
				+ server.midOf("13900000002")));
		// The phone login is sent again, now with the prompt's code as vcode.
		assertEquals(server.verifyCode(), server.lastParams("api/user/loginPhone").get("vcode"));
	}

	@Test
	public void aVerifyCodeAskedOnAccountLoginIsSentWithTheLoginAgain() {
		server.register("hero04", "secret1");
		server.requireVerifyCode(true);
		login("hero04", "secret1");
		Idle.until(() -> showing(R.id.dcn_et_verify_code) != null);
		Dialog prompt = showing(R.id.dcn_et_verify_code);
		type(prompt.getWindow().getDecorView(), R.id.dcn_et_verify_code, server.verifyCode());
		click(prompt.getWindow().getDecorView(), R.id.dcn_btn_verify_submit);
		Idle.until(() -> luaGot("global J2Lua_LoginSuccess hero04|" + server.tokenOf("hero04") + "|" + server.midOf("hero04")));
	}

	@Test
	public void aClosedTestAnswerShowsTheCloseTestDialog() {
		server.register("hero05", "secret1");
		server.closeTest("内测已结束，感谢参与");
		login("hero05", "secret1");
		Idle.until(() -> showing(R.id.dcn_close_test_content) != null);
		TextView content = (TextView) showing(R.id.dcn_close_test_content).findViewById(R.id.dcn_close_test_content);
		assertEquals("内测已结束，感谢参与", content.getText().toString());
	}

	@Test
	public void logoutMsgLogsOutAtTheServerAndReopensLoginAsLoginMsgDoes() {
		server.register("hero06", "secret1");
		Dialog first = login("hero06", "secret1");
		// The dialog closing marks the end of the first login.
		Idle.until(() -> !first.isShowing());
		logOut("hero06");
		// After logout the server holds no token for the account.
		assertNull(server.tokenOf("hero06"));
		Dialog again = awaitLogin();
		again.dismiss();
		Receiver.LoginMsg();
		// LoginMsg opens a new login dialog rather than showing the dismissed one.
		assertTrue(awaitLogin() != again);
	}
}
