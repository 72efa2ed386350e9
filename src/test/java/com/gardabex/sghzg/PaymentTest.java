/*
 * Tests the payment flow. Receiver.Payment starts SdkActivity, which is built here from the
 * recorded intent, and the activity's webview loads the cashier page from the server. pay()
 * returns that page's URL and stores host and web, so follow() and unionPay() work only after
 * pay(). follow() hands a URL to the webview's client as if the page had navigated. link() reads
 * hrefs off the page. The paid flags on PayTask and PayActivity are static and are reset after
 * every test.
 */
package com.gardabex.sghzg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dorrevik.Idle;
import com.dorrevik.activity.SdkActivity;
import com.dorrevik.ui.ucenter.JsBridge;
import com.dorrevik.url.UrlBuilder;
import com.dorrevik.util.R;
import com.gardabex.sghzg.sdk.Receiver;
import com.unionpay.uppay.PayActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest extends GameTest {

	/**
	 * Set by pay(), and used by unionPay() to receive activity results.
	 */
	private SdkActivity host;
	/**
	 * Set by pay(), and the webview that follow() drives.
	 */
	private WebView web;

	/**
	 * Without this reset, a paid flag would carry over into the next test.
	 */
	@After
	public void unpaid() {
		PayTask.setPaid(false);
		PayActivity.setPaid(false);
	}

	/** The game's Payment call, up to the payment page Android opens for it. */
	private String pay(int price) {
		// Arguments are price, subject, body and trans number, as the order asserts below read
		// them back.
		Receiver.Payment(price, "元宝", "60元宝", "T1001");
		ShadowLooper.idleMainLooper();
		host = Robolectric.buildActivity(SdkActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
		// The webview inside the newest showing dialog that holds one.
		web = (WebView) showing(R.id.dcn_webview).findViewById(R.id.dcn_webview);
		return shadowOf(web).getLastLoadedUrl();
	}

	private void follow(String url) {
		// Calls the client's shouldOverrideUrlLoading directly, as a link tap would, and ignores
		// its return value.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void aPaidOrderReportsSuccessToTheGame() throws Exception {
		logIn("payer01");
		server.setPaid(true);
		String page = pay(6);
		// The page URL is passed as the message so a failure shows the actual URL.
		assertTrue(page, page.startsWith(server.base() + "act/comsume.do"));
		follow(link(page, "result"));
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		Map<String, String> order = server.lastParams("act/comsume.do");
		assertEquals("T1001", order.get("transNo"));
		// A price of 6 is sent as "6.0".
		assertEquals("6.0", order.get("amount"));
		assertEquals("payer01", order.get("userName"));
		assertEquals("元宝", order.get("subject"));
		assertEquals("60元宝", order.get("body"));
	}

	@Test
	public void payingWithNobodyLoggedInIsRefused() {
		initSdk();
		Receiver.Payment(6, "元宝", "60元宝", "T1003");
		ShadowLooper.idleMainLooper();
		assertEquals(game.getString(R.string.dcn_tip_no_login), ShadowToast.getTextOfLatestToast());
		// A refused payment starts no activity.
		assertEquals(null, shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void aNewServerIdReachesThePayRequestsParameters() {
		initSdk();
		UrlBuilder.setServerId("20002");
		// The new server id is the first common parameter, ahead of the rest.
		assertTrue(UrlBuilder.getCommonParams().startsWith("&serverId=20002&"));
	}

	@Test
	public void anUnpaidOrderReportsNoSuccess() throws Exception {
		logIn("payer02");
		follow(link(pay(6), "result"));
		assertFalse(ShadowToast.showedToast("支付成功"));
		// After an unpaid result the payment dialog is closed.
		assertFalse(showing(R.id.dcn_webview) != null);
	}

	@Test
	public void alipayAsksThePayAsyncServiceAndPaysOnlyWhenAlipayDoes() throws Exception {
		logIn("payer03");
		String alipay = link(pay(6), "alipay");
		follow(alipay);
		Idle.until(() -> server.lastRequest("open/pay-async/") != null);
		Map<String, String> asked = server.lastParams("open/pay-async/");
		assertEquals("getquickpay_alipay", asked.get("act"));
		assertEquals("T1001", asked.get("transNo"));
		assertEquals("元宝", asked.get("subject"));
		// the page asks again only once the first answer has come
		Idle.until(() -> {
			follow(alipay);
			// More than one pay-async request means the page has asked a second time.
			return server.requests().stream().filter(r -> r.contains("open/pay-async/")).count() > 1;
		});
		assertFalse(ShadowToast.showedToast("支付成功"));

		// Success only follows once Alipay itself reports paid.
		PayTask.setPaid(true);
		Idle.until(() -> {
			follow(alipay);
			return ShadowToast.showedToast("支付成功");
		});
	}

	/** The UnionPay activity the cashier starts, run as Android runs it; its answer goes back to the cashier. */
	private Intent unionPay(ShadowActivity shadow, String page) throws Exception {
		// Follows the page's udpay link and waits until the host starts an activity for result. It
		// then builds PayActivity from that intent and feeds its result code and intent back to
		// the host. Returns the started intent.
		follow(link(page, "udpay"));
		Idle.until(() -> shadow.peekNextStartedActivityForResult() != null);
		Intent started = shadow.getNextStartedActivityForResult().intent;
		ShadowActivity union = shadowOf(Robolectric.buildActivity(PayActivity.class, started).setup().get());
		shadow.receiveResult(started, union.getResultCode(), union.getResultIntent());
		ShadowLooper.idleMainLooper();
		return started;
	}

	@Test
	public void unionPayPaysWithTheTradeNumberOnlyWhenUnionPayDoes() throws Exception {
		logIn("payer04");
		String page = pay(6);
		ShadowActivity shadow = shadowOf(host);
		// Pops every earlier start-for-result, so the next one found is the one the udpay link
		// starts.
		while (shadow.getNextStartedActivityForResult() != null) {
		}
		Intent started = unionPay(shadow, page);
		assertEquals(PayActivity.class.getName(), started.getComponent().getClassName());
		// The trade number extra is exactly 21 digits.
		assertTrue(started.getStringExtra("tn").matches("\\d{21}"));
		assertFalse(ShadowToast.showedToast("支付成功"));
		// After an unpaid UnionPay answer the payment dialog stays open.
		assertTrue(showing(R.id.dcn_webview) != null);

		PayActivity.setPaid(true);
		unionPay(shadow, page);
		assertTrue(ShadowToast.showedToast("支付成功"));
	}

	@Test
	public void aPriceOfZeroLetsThePlayerEnterAnAmountWithinItsBounds() {
		logIn("payer05");
		// A price of 0 opens the dialog where the player enters an amount.
		Receiver.Payment(0, "元宝", "自选金额", "T1002");
		ShadowLooper.idleMainLooper();
		View enter = showing(R.id.dcn_user_enter_value).getWindow().getDecorView();
		String error = game.getString(R.string.dcn_recharge_user_enter_error_value);
		// Zero, 100000 and a lone "." each get the same error toast.
		for (String wrong : new String[] {"0", "100000", "."}) {
			type(enter, R.id.dcn_user_enter_value, wrong);
			click(enter, R.id.dcn_confirm_button);
			assertEquals(error, ShadowToast.getTextOfLatestToast());
		}
		type(enter, R.id.dcn_user_enter_value, "12.345");
		click(enter, R.id.dcn_confirm_button);
		Intent page = shadowOf(game).getNextStartedActivity();
		assertEquals(2, page.getIntExtra("KEY_POSITION", 0));
		// 12.345 arrives as 12.34 within 0.001, so 12.35 would fail; the page opens at position 2
		// with the trans number.
		assertEquals(12.34f, page.getFloatExtra("KEY_MONEY", 0), 0.001f);
		assertEquals("T1002", page.getStringExtra("KEY_TRANS_NO"));
	}

	@Test
	public void rechargeHelpListsItsQuestionsAndExpandsAnAnswer() {
		logIn("payer06");
		pay(6);
		click(showing(R.id.dcn_webview).getWindow().getDecorView(), R.id.dcn_recharge_help);
		ExpandableListView list = (ExpandableListView) showing(R.id.expandableListView).findViewById(R.id.expandableListView);
		ExpandableListAdapter help = list.getExpandableListAdapter();
		// The help list has four questions, and the first one expands to an answer.
		assertEquals(4, help.getGroupCount());
		assertEquals("充值后多久到账？", ((TextView) help.getGroupView(0, false, null, list).findViewById(R.id.dcn_help_title)).getText());
		list.expandGroup(0);
		assertTrue(list.isGroupExpanded(0));
		assertTrue(((TextView) help.getChildView(0, 0, true, null, list)).getText().toString().startsWith("支付成功后"));
	}

	@Test
	public void aTokenErrorOnThePageOffersARestartThatRestartsTheGame() throws Exception {
		logIn("payer07");
		// Logs the token out at the server directly, so the payment page finds it invalid.
		try (InputStream in = new URL(server.base() + "api/user/logout?access_token=" + server.tokenOf("payer07")).openStream()) {
			in.readAllBytes();
		}
		String page = pay(6);
		((JsBridge) shadowOf(web).getJavascriptInterface("android")).onResult(bodyText(page));
		Dialog tokenError = showing(R.id.dcn_restart_button);
		click(tokenError.getWindow().getDecorView(), R.id.dcn_restart_button);
		Intent restart = shadowOf(game).getNextStartedActivity();
		assertEquals(Sghzg.class.getName(), restart.getComponent().getClassName());
		// The restart intent targets Sghzg with CLEAR_TOP and sets IsRestartApp.
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(Sghzg.IsRestartApp);
	}
}
