/*
 * Tests the email login screen on its own, with no SDK involved. The account and password rules
 * are checked before anything reaches Lua. Each LoginResult code maps to a toast. Pay results are
 * stored and read back by order id, and CloseActivity finishes the activity and clears its static
 * reference.
 */
package com.gardabex.sghzg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.gardabex.sghzg.dl.R;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private LoginActivity activity;

	@Before
	public void start() {
		// The recorded Lua calls live in a static list, so they are cleared before each test.
		Cocos2dxLuaJavaBridge.calls.clear();
		activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	private void login(String name, String password) {
		((EditText) activity.findViewById(R.id.accountname)).setText(name);
		((EditText) activity.findViewById(R.id.accountpassword)).setText(password);
		activity.findViewById(R.id.login_button).performClick();
	}

	@Test
	public void emailLoginReachesLuaAndTheResultShowsItsToast() {
		login("a@b", "secret");
		// Name and password reach Lua joined by "|".
		assertEquals(List.of("global AndroidLoginFunction a@b|secret"), Cocos2dxLuaJavaBridge.calls);
		String[] shown = {"登陆成功", "账号密码错误", "帐号封停"};
		// Codes 0, 1 and 2 select shown[0..2], and the looper is idled so each posted toast is
		// visible.
		for (int code = 0; code < 3; code++) {
			LoginActivity.LoginResult(code);
			ShadowLooper.idleMainLooper();
			assertEquals(shown[code], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void accountRulesShowTheirToastAndSendNothing() {
		// Each row holds a name, a password and the toast expected; "abcdefghij@lmnopqrstu" is
		// 10+1+10 = 21 characters, and the bad password is 21 letters, one over each 20 limit.
		String[][] cases = {
				{"", "secret", "账号错误不能为空"},
				{"abc", "secret", "账号格式错误，请输入邮箱"},
				{"@abc", "secret", "账号格式错误，请输入邮箱"},
				{"abc@", "secret", "账号格式错误，请输入邮箱"},
				{"abcdefghij@lmnopqrstu", "secret", "账号不能超过20位"},
				{"a@b", "", "密码不能为空"},
				{"a@b", "abcdefghijklmnopqrstu", "密码不能超过20位"}};
		for (String[] c : cases) {
			login(c[0], c[1]);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// No rejected case reaches Lua.
		assertTrue(Cocos2dxLuaJavaBridge.calls.isEmpty());
	}

	@Test
	public void payResultRoundTripsAndCloseActivityFinishesIt() {
		LoginActivity.savePayResult("order", "hero");
		assertEquals("hero", LoginActivity.getPayResult("order"));
		// An unknown order id yields an empty string, not null.
		assertEquals("", LoginActivity.getPayResult("none"));
		LoginActivity.CloseActivity(0);
		assertTrue(activity.isFinishing());
		assertNull(LoginActivity.loginactivity);
	}
}
