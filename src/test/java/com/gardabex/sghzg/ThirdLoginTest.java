/*
 * Signs in through the QQ and Weibo buttons of the SDK dialog against SdkServer, checks that the
 * game hears of the login, and that a QQ player can start a payment. The QQ stub keeps its
 * identity and session in statics, so after every test both are cleared.
 */
package com.gardabex.sghzg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;

import com.dorrevik.Idle;
import com.dorrevik.activity.SdkActivity;
import com.dorrevik.util.R;
import com.gardabex.sghzg.sdk.Receiver;
import com.tencent.connect.auth.QQAuth;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest extends GameTest {

	@After
	public void noQqUser() {
		QQAuth.setIdentity(null, null, null, null);
		QQAuth.createInstance(null, game).logout(game);
	}

	private void qqLogIn() {
		QQAuth.setIdentity("qq1001", "qqtoken", "小青", "女");
		Dialog dialog = initSdk();
		click(dialog.getWindow().getDecorView(), R.id.dcn_login_ext_qq_iv);
		// SdkServer names a new QQ account "qq_" plus the open id, so this waits for qq_qq1001.
		Idle.until(() -> luaLoggedIn("qq_qq1001"));
	}

	@Test
	public void qqLoginWithTheUsersConsentLogsInThroughTheOauthCallbackUntilTheGameLogsOut() {
		qqLogIn();
		// The nickname set on the QQ identity reaches the server's callback as nick.
		assertEquals("小青", server.lastParams("oauth/qq/callback.html").get("nick"));
		logOut("qq_qq1001");
	}

	@Test
	public void aQqPlayerCanPay() {
		qqLogIn();
		Receiver.Payment(6, "元宝", "60元宝", "T1004");
		ShadowLooper.idleMainLooper();
		assertEquals(SdkActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void weiboWebLoginLogsInFromTheResultUrlThePageLeadsTo() throws Exception {
		Dialog dialog = initSdk();
		click(dialog.getWindow().getDecorView(), R.id.dcn_login_ext_weibo_iv);
		WebView web = (WebView) showing(R.id.dcn_weibo_wv_content).findViewById(R.id.dcn_weibo_wv_content);
		// The page's authorize link carries openid wb_1001; handing it to the WebView client logs
		// in as sina_wb_1001.
		String result = link(shadowOf(web).getLastLoadedUrl(), "authorize");
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, result);
		Idle.until(() -> luaLoggedIn("sina_wb_1001"));
	}
}
