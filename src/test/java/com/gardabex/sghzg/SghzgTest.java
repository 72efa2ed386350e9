/*
 * Drives the game activity under Robolectric through its static entry points and checks what it
 * does in return: the dialogs, toasts, started and stopped services and activities, and the
 * strings it passes to Lua. Each test builds a fresh activity after emptying the shared Lua call
 * log, so the log holds only that test's calls. Most actions post work to the main looper, so the
 * helpers idle it after each action before a dialog, toast or log is read.
 */
package com.gardabex.sghzg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardabex.sghzg.dl.R;
import com.gardabex.sghzg.sdk.Receiver;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SghzgTest {

	private Sghzg game;
	/**
	 * This is the bridge stub's own static list, not a copy, so it grows as the game calls Lua and
	 * outlives each test unless it is cleared.
	 */
	private final List<String> lua = Cocos2dxLuaJavaBridge.calls;

	@Before
	public void start() {
		// Emptied before setup, so anything the activity sends to Lua while starting still counts
		// in the exact-list assertions below.
		lua.clear();
		game = Robolectric.buildActivity(Sghzg.class).setup().get();
	}

	/**
	 * Passes an operate code as Lua would, runs what it posts, then returns the newest dialog
	 * Robolectric has seen; that may be an older dialog, or null when none was ever shown.
	 */
	static Dialog send(int what) {
		Sghzg.SendOperateMessage(what);
		ShadowLooper.idleMainLooper();
		return ShadowDialog.getLatestDialog();
	}

	static void type(Dialog dialog, int id, String text) {
		((EditText) dialog.findViewById(id)).setText(text);
	}

	static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static void back(Dialog dialog) {
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
	}

	static void press(AlertDialog alert, int button) {
		alert.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void startInstallsCrashHandlerStopsListenerAndHandsContextToReceiver() {
		// setup has run the activity through its start, so by now the crash handler is installed,
		// the listener service has been stopped and the receiver holds this activity.
		assertSame(CrashHelper.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
		Intent stopped = shadowOf(game).getNextStoppedService();
		assertEquals(ListenServer.class.getName(), stopped.getComponent().getClassName());
		assertSame(game, Receiver.context);
	}

	@Test
	public void loginDialogSendsNameAndPasswordToLuaAndSwitchesToRegister() {
		// Code 4 opens the login dialog.
		Dialog login = send(4);
		type(login, R.id.accountname, "hero");
		type(login, R.id.accountpassword, "secret");
		click(login, R.id.login_button);
		// Name and password are joined by '|' after the function name: "hero" and "secret" give
		// "hero|secret".
		assertEquals(List.of("global AndroidLoginFunction hero|secret"), lua);
		// Back does not close the login dialog.
		back(login);
		assertTrue(login.isShowing());
		// The register link closes login and opens the register dialog, recognised by its
		// confirm-password field.
		click(login, R.id.login_register);
		assertFalse(login.isShowing());
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.registeragainpassword));
	}

	@Test
	public void loginRulesShowTheFirstFailureAndSendNothing() {
		Dialog login = send(4);
		// Each row is name, password and the expected toast; the 21-letter strings are one past
		// the 20-character limit. The same dialog is reused, so every row overwrites both fields.
		String[][] cases = {
				{"", "secret", "账号错误不能为空"},
				{"abcdefghijklmnopqrstu", "secret", "账号不能超过20位"},
				{"hero", "", "密码不能为空"},
				{"hero", "abcdefghijklmnopqrstu", "密码不能超过20位"}};
		for (String[] c : cases) {
			type(login, R.id.accountname, c[0]);
			type(login, R.id.accountpassword, c[1]);
			click(login, R.id.login_button);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// No row reaches Lua: a rejected form sends nothing.
		assertTrue(lua.isEmpty());
	}

	@Test
	public void registerDialogChecksPasswordsSendsAccountAndReturnsToLogin() {
		// Code 6 opens the register dialog directly, with the name held at "hero" for every row.
		Dialog register = send(6);
		type(register, R.id.registeraccountname, "hero");
		// Each row breaks one rule: "abc" is under 6 characters, an empty confirmation, then two
		// passwords that differ.
		String[][] cases = {
				{"abc", "abc", "密码最少6位"},
				{"secret1", "", "密码不能为空"},
				{"secret1", "secret2", "两次输入密码不一样"}};
		for (String[] c : cases) {
			type(register, R.id.registeraccountpassword, c[0]);
			type(register, R.id.registeragainpassword, c[1]);
			click(register, R.id.register_button);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		assertTrue(lua.isEmpty());
		type(register, R.id.registeragainpassword, "secret1");
		click(register, R.id.register_button);
		// Registration sends the password and its confirmation after '|', joined by a comma.
		assertEquals(List.of("global AndroidRegisterFunction hero|secret1,secret1"), lua);

		// Cancel returns to the login dialog, which code 5 then closes.
		click(register, R.id.register_cancel);
		assertFalse(register.isShowing());
		Dialog login = ShadowDialog.getLatestDialog();
		assertNotNull(login.findViewById(R.id.login_button));
		send(5);
		assertFalse(login.isShowing());

		// Back from register also lands on login, and code 7 closes an open register dialog.
		register = send(6);
		back(register);
		assertFalse(register.isShowing());
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.login_button));
		register = send(6);
		send(7);
		assertFalse(register.isShowing());
	}

	@Test
	public void inputBoxSendsTextAndTypeOrOnlyTheTypeAndHoldsItsLength() {
		// The first argument caps the text length, so eight typed letters keep five; the second
		// comes back after '|' in the result.
		Sghzg.CreateInputBox(5, 1);
		ShadowLooper.idleMainLooper();
		Dialog box = ShadowDialog.getLatestDialog();
		type(box, R.id.inputcontent, "abcdefgh");
		assertEquals("abcde", ((TextView) box.findViewById(R.id.inputcontent)).getText().toString());
		// This box does not show the input_name_1 image, while the one opened by code 8 does.
		assertNotEquals(R.drawable.input_name_1, imageOf(box, R.id.input_name));
		click(box, R.id.input_ok_button);
		assertFalse(box.isShowing());

		box = send(8);
		assertEquals(R.drawable.input_name_1, imageOf(box, R.id.input_name));
		assertEquals(R.drawable.inputbutton_word_8, imageOf(box, R.id.input_button_word));
		click(box, R.id.input_exit_button);
		assertFalse(box.isShowing());
		// Both results arrive in order: OK sends the text, '|' and 1, while the exit button sends
		// a bare 2 with no text.
		assertEquals(List.of("global AndroidInputBoxResult abcde|1", "global AndroidInputBoxResult 2"), lua);
	}

	private static int imageOf(Dialog dialog, int id) {
		return shadowOf(((ImageView) dialog.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void networkCheckAnswersLuaHandlesAndOfflineOffersTheSettings() {
		// While the network is up, code 9 opens nothing.
		assertNull(send(9));
		// The argument is a Lua callback id: the answer goes to that function and the function is
		// then released, as the log shows for 7 and 8.
		assertTrue(Sghzg.isNetworkConnected(7));
		shadowOf(game.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		assertFalse(Sghzg.isNetworkConnected(8));
		// With id -1 the answer is still false but nothing reaches Lua; the log holds only the
		// calls for 7 and 8.
		assertFalse(Sghzg.isNetworkConnected(-1));
		assertEquals(List.of("function 7 true", "release 7", "function 8 false", "release 8"), lua);

		// Offline, code 9 shows an alert whose positive button opens the wireless settings.
		send(9);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("本游戏需要网络，请检查你的网络设置！", shadowOf(alert).getMessage().toString());
		press(alert, DialogInterface.BUTTON_POSITIVE);
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(game).getNextStartedActivity().getAction());
	}

	@Test
	public void quitStartsListenerStopsLogServiceAndEndsOrIsCancelled() {
		// Drains the service stop made at startup, so the check below reads the one that quitting
		// makes.
		shadowOf(game).getNextStoppedService();
		int pid = android.os.Process.myPid();
		send(3);
		// Negative cancels the quit: the process is not killed and no service is started.
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(ShadowProcess.wasKilled(pid));
		assertNull(shadowOf(game).getNextStartedService());

		send(3);
		// Positive starts the listener, stops the log service and kills this process, which
		// Robolectric only records.
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(ListenServer.class.getName(), shadowOf(game).getNextStartedService().getComponent().getClassName());
		assertEquals(LogService.class.getName(), shadowOf(game).getNextStoppedService().getComponent().getClassName());
		assertTrue(ShadowProcess.wasKilled(pid));
	}

	@Test
	public void errorPromptToastsItsTextAndNullShowsNothing() {
		Sghzg.ShowErrorPrompt("断线了");
		ShadowLooper.idleMainLooper();
		assertEquals("断线了", ShadowToast.getTextOfLatestToast());
		// A null text shows no toast, so the count stays at the one from the first call.
		Sghzg.ShowErrorPrompt(null);
		ShadowLooper.idleMainLooper();
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void notificationEventIsSavedAndReadBack() {
		// Both saved values are read back through the log lines that getNotificationEvent writes
		// under NotificationEvent, in saved order.
		Sghzg.saveNotificationEvent("daily", "领取体力", "12:00");
		Sghzg.getNotificationEvent("daily");
		List<String> logged = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NotificationEvent")) {
			logged.add(item.msg);
		}
		assertEquals(List.of("领取体力", "12:00"), logged);
	}
}
