/*
 * Registers accounts through the login dialog's register page, by name, phone and email. Each way
 * runs until Lua gets a login. The phone tests cover the SMS code, the resend countdown, and a
 * wrong code followed by the right one. openRegister clicks register and then a tab icon, where 0
 * stays on the default page. awaitSmsCode stops at the page asking for the code.
 */
package com.gardabex.sghzg;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.dorrevik.Idle;
import com.dorrevik.util.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends GameTest {

	private View openRegister(Dialog dialog, int icon, int page) {
		click(dialog.getWindow().getDecorView(), R.id.dcn_register);
		// Icon 0 means no tab click; awaitSmsCode relies on the phone page being the one shown.
		if (icon != 0) {
			click(dialog.getWindow().getDecorView(), icon);
		}
		return dialog.findViewById(page);
	}

	/** Phone registration up to the page that asks for the SMS code the server sent. */
	private View awaitSmsCode(String phone) {
		View page = openRegister(initSdk(), 0, R.id.dcn_content_register_by_phone);
		type(page, R.id.dcn_register_phone, phone);
		type(page, R.id.dcn_register_phone_set_password, "secret1");
		click(page, R.id.dcn_complete_by_phone);
		// Waits until the server has a code for the phone and the code field is on screen.
		Idle.until(() -> server.smsCode(phone) != null && page.findViewById(R.id.dcn_phone_ver_code_ly).isShown());
		return page;
	}

	@Test
	public void registeringByNameLogsTheNewAccountInUntilTheGameLogsOut() {
		View page = openRegister(initSdk(), R.id.dcn_register_ext_name_iv, R.id.dcn_content_register_by_name);
		type(page, R.id.dcn_register_name, "newhero");
		type(page, R.id.dcn_register_name_set_password, "secret1");
		click(page, R.id.dcn_complete_by_name);
		Idle.until(() -> luaLoggedIn("newhero"));
		// logOut also checks that the server ended the session and that login reopens.
		logOut("newhero");
	}

	@Test
	public void registeringByPhoneSendsAnSmsCodeRunsTheCountdownAndLogsIn() {
		View page = awaitSmsCode("13800000001");
		// Idles so the countdown's first update has run.
		ShadowLooper.idleMainLooper();
		TextView resend = (TextView) page.findViewById(R.id.dcn_resend_smscode);
		assertFalse(resend.isEnabled());
		// The text is the message, so a failure shows the actual label.
		assertTrue(resend.getText().toString(), resend.getText().toString().endsWith("秒后重新获取"));

		type(page, R.id.dcn_phone_ver_code, server.smsCode("13800000001"));
		click(page, R.id.dcn_complete_by_phone);
		Idle.until(() -> luaLoggedIn("13800000001"));
	}

	@Test
	public void theRightPhoneCodeAfterARefusedOneRegisters() {
		View page = awaitSmsCode("13800000003");
		// The refused code leaves the same page open for a second try.
		type(page, R.id.dcn_phone_ver_code, "0000");
		click(page, R.id.dcn_complete_by_phone);
		Idle.until(() -> ShadowToast.showedToast("验证码错误"));
		type(page, R.id.dcn_phone_ver_code, server.smsCode("13800000003"));
		click(page, R.id.dcn_complete_by_phone);
		Idle.until(() -> luaLoggedIn("13800000003"));
	}

	@Test
	public void registeringByEmailSendsTheMailAgainAndLogsIn() {
		View page = openRegister(initSdk(), R.id.dcn_register_ext_email_iv, R.id.dcn_content_register_by_email);
		type(page, R.id.dcn_register_email, "hero@mail.example");
		type(page, R.id.dcn_register_email_set_password, "secret1");
		click(page, R.id.dcn_complete_by_email);
		Idle.until(() -> page.findViewById(R.id.dcn_get_email_ver_code_notice_ly).isShown());
		assertTrue(server.emailCode("hero@mail.example") != null);
		// Moves the main looper's clock 61 seconds ahead so delayed work from the first mail runs
		// before resend.
		ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
		click(page, R.id.dcn_resend_email);
		// A disabled resend button shows the second mail was sent.
		Idle.until(() -> !page.findViewById(R.id.dcn_resend_email).isEnabled());
		// Completing without typing a code logs in once the server holds the email code.
		click(page, R.id.dcn_complete_by_email);
		Idle.until(() -> luaLoggedIn("hero@mail.example"));
	}
}
