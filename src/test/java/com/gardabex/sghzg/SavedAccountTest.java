/*
 * Tests accounts saved on the device. The last account logs in again by itself on LoginMsg. The
 * picker lists saved accounts newest first with their remarks, a remark can be changed at the
 * server, and a row can be deleted from the local database. It also covers announcements above the
 * login box and the forgot-password page. login() fills the dialog and waits for Lua's success
 * call.
 */
package com.gardabex.sghzg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrevik.Idle;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.util.R;
import com.gardabex.sghzg.sdk.Receiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SavedAccountTest extends GameTest {

	private void login(Dialog dialog, String name) {
		View page = dialog.findViewById(R.id.dcn_content_login);
		type(page, R.id.dcn_name, name);
		type(page, R.id.dcn_password, "secret1");
		click(page, R.id.dcn_login);
		Idle.until(() -> luaLoggedIn(name));
	}

	@Test
	public void theLastAccountLogsInByItselfOnTheNextOpen() {
		server.register("hero07", "secret1");
		login(initSdk(), "hero07");
		// The first token is kept so a fresh one proves a second login happened.
		String first = server.tokenOf("hero07");
		Receiver.LoginMsg();
		// LoginMsg logs the saved account in again with a new token and no typing.
		Idle.until(() -> !first.equals(server.tokenOf("hero07")) && luaLoggedIn("hero07"));
	}

	@Test
	public void thePickerListsDeletesAndRemarksTheSavedAccounts() {
		server.register("hero08", "secret1");
		server.register("hero09", "secret1");
		server.setRemark(server.midOf("hero08"), "大号", "三国", "2026-12-01 10:00:00");
		// This account's remark has empty text and a date in a shorter form, and its date label is
		// later expected to be empty.
		server.setRemark(server.midOf("hero09"), "", "", "2026-12-01");
		login(initSdk(), "hero08");
		// Logging out after each login leaves both accounts saved.
		Receiver.LogoutMsg();
		login(awaitLogin(), "hero09");
		Receiver.LogoutMsg();
		Dialog dialog = awaitLogin();
		assertFalse(dialog.findViewById(R.id.dcn_content_login).getVisibility() != View.VISIBLE);
		// Waits for the remark request, then idles so the answer reaches the dialog.
		Idle.until(() -> server.lastRequest("api/user/getRemark") != null);
		ShadowLooper.idleMainLooper();

		click(dialog.findViewById(R.id.dcn_content_login), R.id.dcn_select_name);
		Dialog picker = showing(R.id.dcn_accounts);
		ListView list = (ListView) picker.findViewById(R.id.dcn_accounts);
		// Robolectric lays out no list rows by itself, so the rows are populated before they are
		// read.
		shadowOf(list).populateItems();
		// The account logged in last is listed first.
		assertEquals("hero09", ((TextView) list.getChildAt(0).findViewById(R.id.dcn_select_account_tv_username)).getText());
		assertEquals("", ((TextView) list.getChildAt(0).findViewById(R.id.dcn_select_account_tv_date)).getText());
		View hero08 = list.getChildAt(1);
		assertEquals("大号", ((TextView) hero08.findViewById(R.id.dcn_select_account_tv_remark_content)).getText());

		hero08.findViewById(R.id.dcn_select_account_edit_iv).performClick();
		// Editing changes the row views, so the rows are populated again.
		shadowOf(list).populateItems();
		type(list.getChildAt(1), R.id.dcn_select_account_remarks, "小号");
		list.getChildAt(1).findViewById(R.id.dcn_select_account_btn_ok).performClick();
		Idle.until(() -> ShadowToast.showedToast(picker.getContext().getString(R.string.dcn_change_answer_success)));
		// The server received the new remark.
		assertEquals("小号", server.lastParams("api/user/remark").get("remark"));

		// A long click shows the delete control on hero09's row; deleting it leaves only hero08.
		list.getChildAt(0).performLongClick();
		shadowOf(list).populateItems();
		list.getChildAt(0).findViewById(R.id.dcn_delete).performClick();
		assertEquals(1, DatabaseUtil.getAccounts().size());
		assertEquals("hero08", DatabaseUtil.getAccounts().get(0).userName);
	}

	@Test
	public void announcementsShowAboveTheLoginBoxAndForgotPasswordOpensItsPage() {
		Dialog dialog = initSdk();
		Idle.until(() -> server.lastRequest("api/list_ann") != null);
		// One second of posted work lets the announcement popup appear.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("欢迎来到游戏", ((TextView) popup.findViewById(R.id.dcn_announcement_tv)).getText());

		click(dialog.findViewById(R.id.dcn_content_login), R.id.dcn_forget_password);
		WebView web = (WebView) showing(R.id.dcn_common_wv_content).findViewById(R.id.dcn_common_wv_content);
		// Forgot password loads the server's find-password page in wap display.
		assertEquals(server.base() + "auth/goFindPwdWay.html?display=wap", shadowOf(web).getLastLoadedUrl());
	}
}
