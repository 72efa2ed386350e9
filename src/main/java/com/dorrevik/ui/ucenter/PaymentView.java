/*
 * Builds and drives the payment or recharge page. The constructor inflates the layout for the
 * chosen mode, builds the start URL and loads it in a WebView wired to PaymentWebViewClient,
 * PaymentChromeClient and JsBridge. The client routes navigations and hands Alipay and UnionPay
 * links back to handleAlipayUrl and handleUnionPayUrl; their HTTP replies either load another page
 * or start the native pay flow. Much of the state is static, so each new instance replaces
 * baseDialog, webViewClient and isPayment, and the static helpers act on the most recently built
 * view.
 */
package com.dorrevik.ui.ucenter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrevik.CallbackListener;
import com.dorrevik.to.AccountItem;
import com.dorrevik.url.UrlBuilder;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;
import com.dorrevik.widget.announce.LoadingDialog;
import com.dorrevik.widget.base.BackKeyDialog;
import com.loopj.android.http.AsyncHttpClient;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public final class PaymentView implements View.OnClickListener {

	/**
	 * Passed as the last argument to the UnionPay plugin start call in UnionPayResponseHandler.
	 */
	static final String PAY_TYPE_DEFAULT = "00";
	/**
	 * Removed from intercepted Alipay links, leaving the query data that is forwarded to the
	 * server.
	 */
	private static final String ALIPAY_PREFIX = "http://quickpay_alipay:";
	/**
	 * Removed from intercepted UnionPay links in the same way.
	 */
	private static final String UDPAY_PREFIX = "http://quickpay_udpay:";

	/**
	 * Code that AlipayPayTask sets on its message and PayResultCallback matches.
	 */
	static final int MSG_PAY_RESULT = 1;

	private String url;
	private View rootView;
	private View enterGameButton;
	private LinearLayout helpLayout;
	WebView webView;
	/**
	 * Shared by showLoading and dismissLoading; it is set back to null after a dismissal, so the
	 * next showLoading creates a fresh dialog with the current context.
	 */
	static LoadingDialog loadingDialog;
	/**
	 * Replaced by every constructor, and read by ExitDialog, PayResultCallback, the delayed
	 * runnables and onPaymentFinished.
	 */
	static PaymentWebViewClient webViewClient;

	/**
	 * Written by AlipayResponseHandler just before startAlipayPay, and read by AlipayPayTask on
	 * its worker thread.
	 */
	static String alipayParams;
	/**
	 * Written from the thread started by checkAccount.
	 */
	public static boolean isAccountExist = false;
	/**
	 * Cleared by the constructor and after each Alipay result; while set, those results finish the
	 * hosting activity.
	 */
	static boolean finishOnPay = false;
	/**
	 * True for an item purchase and false for a recharge; it selects the layout, the start URL and
	 * how results are reported.
	 */
	static boolean isPayment = false;
	/**
	 * Set when navigation reaches a known result page. Once it is true, back presses and the
	 * enter-game button no longer navigate back or open ExitDialog.
	 */
	static boolean isPayFinished = false;
	private static boolean isLoading = false;
	private TextView titleView;
	private float amount;
	private String productDesc;
	private String productName;
	String orderData;
	Context context = null;
	private LayoutInflater layoutInflater;
	View backButton;
	/**
	 * Dialog hosting this view; code elsewhere checks it for null and for isShowing before using
	 * it.
	 */
	static BackKeyDialog baseDialog = null;
	private static final String PACKAGE_NAME = "com.dorrevik";
	CallbackListener<String> callbackListener;
	public static int payChannel = 0;
	/**
	 * Created in the constructor, so pay results are delivered on the constructing thread's
	 * looper.
	 */
	Handler handler;

	/**
	 * Blocks a second Alipay order request while one is pending; AlipayResponseHandler clears it.
	 */
	boolean isAlipayInProgress;
	/**
	 * Same guard for UnionPay requests, cleared by UnionPayResponseHandler.
	 */
	boolean isUnionPayInProgress;
	/**
	 * Transaction number from the server reply that is handed to the UnionPay plugin.
	 */
	String upPayTn;
	private AccountItem account;

	/**
	 * @param context
	 *            Context
	 * @param dialog
	 *            承载该页面的对话框
	 * @param callbackListener
	 *            充值或购买道具结果的回调接口
	 * @param account
	 *            当前登录的账号
	 * @param isPayment
	 *            true:购买道具 false: 充值
	 * @param productName
	 *            购买道具时，传给支付页面的商品名称
	 * @param productDesc
	 *            购买道具时，传给支付页面的道具描述
	 * @param amount
	 *            购买道具时，道具的总金额
	 * @param orderData
	 *            购买道具时，支付成功后回调返回的订单数据
	 */
	public PaymentView(Context context, final BackKeyDialog dialog,
			CallbackListener<String> callbackListener, AccountItem account,
			boolean isPayment, String productName, String productDesc,
			float amount, String orderData) {
		this.isAlipayInProgress = false;
		this.isUnionPayInProgress = false;

		this.context = context;
		this.callbackListener = callbackListener;
		this.account = account;
		baseDialog = dialog;
		this.orderData = orderData;

		this.amount = amount;
		this.productDesc = productDesc;
		this.productName = productName;

		// Static, so this also changes the mode seen by listeners that belong to an earlier
		// instance.
		PaymentView.isPayment = isPayment;

		initHandler();
		layoutInflater = LayoutInflater.from(this.context);
		if (isPayment) {
			rootView = layoutInflater.inflate(R.layout.dcn_payment_main, null);
		} else {
			rootView = layoutInflater
					.inflate(R.layout.dcn_recharge_main, null);
		}

		// initViews needs rootView, and initWebView later relies on the webView that initViews
		// finds.
		initViews();

		// Both flags are static and a previous payment may have left them set, so they are cleared
		// for this session.
		finishOnPay = false;
		isPayFinished = false;

		if (isPayment) {
			// Purchase mode sends the amount, product details and order data to the consume URL;
			// recharge mode builds the center URL from the account alone.
			this.url = UrlBuilder.getConsumeUrl(account.mid, account.token,
					amount, this.productDesc, this.productName, this.orderData,
					account.userName);
			String title = this.context
					.getString(R.string.dcn_pay_title);
			titleView.setText(title);
		} else {
			this.url = UrlBuilder.getGoCenterUrl(account.mid, account.token,
					account.userName, "0", "0");
		}

		// Must exist before initWebView installs it on the WebView.
		webViewClient = new PaymentWebViewClient(this);

		initWebView();

		// Routes the hosting dialog's back key and cancel events to this view.
		dialog.setBackListener(new BackPressListener(this));

		dialog.setOnCancelListener(new CancelListener(this));
	}

	/**
	 * Starts a thread that stores the Alipay account check in isAccountExist, and returns at once
	 * without waiting for the result.
	 */
	public static void checkAccount(Activity activity) {
		Runnable checkRunnable = new AlipayAccountChecker(activity);
		Thread checkThread = new Thread(checkRunnable);
		checkThread.start();
	}

	/**
	 * Called by shouldOverrideUrlLoading for Alipay client links. The text after the prefix is
	 * re-decoded and sent as query parameters to the pay server. When a request is already pending
	 * or the network check fails, it only dismisses the loading dialog. Always returns true, so
	 * the WebView never loads the link itself.
	 */
	final boolean handleAlipayUrl(Context context, String url) {
		String data = url.replace(ALIPAY_PREFIX, "");

		try {
			// Reinterprets the string's ISO-8859-1 bytes as UTF-8, so characters that each hold
			// one byte of UTF-8 text become the intended character; for example, the two
			// characters 0xC3 0xA9 become é. If the conversion fails, data keeps its
			// prefix-stripped value.
			data = new String(data.getBytes("ISO-8859-1"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (this.isAlipayInProgress) {
			dismissLoading();
		} else if (!Util.checkNet(context)) {
			dismissLoading();
		} else {
			this.isAlipayInProgress = true;
			// The URL-derived data follows the fixed act parameter, and the common parameters from
			// UrlBuilder come after it.
			String request = new StringBuilder().append(UrlBuilder.getPayAsyncUrl())
					.append("?act=getquickpay_alipay&").append(data)
					.append(UrlBuilder.getCommonParams()).toString();
			new AsyncHttpClient().get(request,
					new AlipayResponseHandler(this));
		}
		return true;
	}

	/**
	 * Creates the shared loading dialog on first use, and shows it only while the hosting dialog
	 * is visible and the loader is not already showing. Any exception from setting the message or
	 * showing the dialog is swallowed, so the page carries on without a loader.
	 */
	void showLoading(String msg) {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(context);
		}
		try {
			loadingDialog.setMessage(msg);
			if ((baseDialog != null) && (baseDialog.isShowing())
					&& (!loadingDialog.isShowing())) {
				loadingDialog.show();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Same flow as handleAlipayUrl for UnionPay links, with two differences: it uses the base
	 * async URL, and it leaves the loading dialog alone when it skips a request. It also always
	 * returns true.
	 */
	final boolean handleUnionPayUrl(Context context, String url) {
		String data = url.replace(UDPAY_PREFIX, "");
		try {
			data = new String(data.getBytes("ISO-8859-1"), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (this.isUnionPayInProgress) {
			return true;
		}
		if (!Util.checkNet(context)) {
			return true;
		}
		this.isUnionPayInProgress = true;
		String request = new StringBuilder().append(UrlBuilder.getPayAsyncBaseUrl())
				.append("?act=getquickpay_udpay&").append(data)
				.append(UrlBuilder.getCommonParams()).toString();
		new AsyncHttpClient().get(request,
				new UnionPayResponseHandler(this));
		return true;
	}

	/**
	 * While the hosting dialog is showing, reports success for the current mode, then dismisses
	 * baseDialog and clears it, so a second call does nothing.
	 */
	public static void onPaymentFinished() {
		if ((baseDialog != null) && (baseDialog.isShowing())) {
			if (isPayment) {
				webViewClient.handleResult("success");
			} else {
				webViewClient
						.handleSuccessUrl("djpaymentresult://success");
			}

			baseDialog.dismiss();
			baseDialog = null;
		}
	}

	public static void dismissLoading() {
		// Acts only while the hosting dialog is showing. If that dialog has already closed, the
		// loader is left untouched and stays in loadingDialog.
		if ((baseDialog != null) && (baseDialog.isShowing())
				&& (loadingDialog != null) && (loadingDialog.isShowing())) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	private void initHandler() {
		// Handler(Callback) binds to the calling thread's looper, so the constructor must run on a
		// thread that has one.
		handler = new Handler(new PayResultCallback(this));
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {

		// The enter-game, back and help views are dereferenced straight away, so both layouts must
		// contain these ids.
		enterGameButton = rootView.findViewById(R.id.dcn_recharge_enter_game);
		enterGameButton.setOnClickListener(this);

		backButton = rootView.findViewById(R.id.dcn_recharge_back);
		backButton.setOnClickListener(this);

		helpLayout = (LinearLayout) rootView.findViewById(R.id.dcn_recharge_help);
		helpLayout.setOnClickListener(this);

		webView = (WebView) rootView.findViewById(R.id.dcn_webview);

		titleView = (TextView) rootView.findViewById(R.id.dcn_recharge_title);
	}

	private void enableDomStorage() {
		new DomStorageHelper(this).enableDomStorage();
	}

	private void initWebView() {
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		// Password and form saving are turned off before any page loads. JavaScript is needed
		// because pages call the android bridge and onPageFinished injects a script.
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setSaveFormData(false);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(false);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
			enableDomStorage();
		}

		webView.setWebChromeClient(new PaymentChromeClient(this));
		webView.setWebViewClient(webViewClient);

		webView.requestFocus();
		// Registered before loadUrl, so the first page can already reach the bridge as
		// window.android.
		webView.addJavascriptInterface(new JsBridge(this), "android");
		webView.loadUrl(this.url);

		Util.checkNet(this.context);
	}

	/**
	 * Runs the blocking Alipay pay call with alipayParams on a new thread. The result arrives
	 * later through handler, while the loading dialog is dismissed at once.
	 */
	void startAlipayPay() {
		Runnable alipayRunnable = new AlipayPayTask(this);

		Thread alipayThread = new Thread(alipayRunnable);
		alipayThread.start();

		dismissLoading();
	}

	@SuppressWarnings("unused")
	private static String generateRequestId() {
		SimpleDateFormat dataFormat = new SimpleDateFormat("MMddHHmmss",
				Locale.getDefault());
		String timestamp = dataFormat.format(new Date());

		Random random = new Random();

		return (timestamp + random.nextInt()).substring(0, 15);
	}

	@SuppressWarnings("unused")
	private static String getSignTypeParam() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * Reloads the current page only on a change to portrait; other orientation changes leave the
	 * page as it is.
	 */
	public final void onConfigurationChanged(Configuration newConfig) {
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			this.webView.reload();
		}
	}

	/**
	 * Steps back in the WebView history when possible; on the first page it opens ExitDialog,
	 * widened to Util.getInt(context, 440). Nothing happens once isPayFinished is set, and it
	 * returns true in every case, so the back event is always reported as consumed.
	 */
	public final boolean onBackPressed() {
		if (!isPayFinished) {
			if (this.webView.canGoBack()) {
				this.webView.goBack();
			} else {
				ExitDialog exitDialog = new ExitDialog(this, this.context,
						R.style.dcn_dialog_login);
				exitDialog.show();
				WindowManager.LayoutParams wlp = exitDialog.getWindow().getAttributes();
				wlp.width = Util.getInt(this.context, 440);
				exitDialog.getWindow().setAttributes(wlp);
			}
		}

		return true;
	}

	public final View getRootView() {
		return this.rootView;
	}

	@Override
	public final void onClick(View v) {
		int id = v.getId();
		if (id == R.id.dcn_recharge_enter_game) {
			if (!isPayFinished) {
				ExitDialog exitDialog = new ExitDialog(this, this.context,
						R.style.dcn_dialog_login);
				exitDialog.show();

				WindowManager.LayoutParams wlp = exitDialog.getWindow().getAttributes();
				wlp.width = Util.getInt(this.context, 440);
				exitDialog.getWindow().setAttributes(wlp);
			}
		} else if (id == R.id.dcn_recharge_back) {
			onBackPressed();
		} else if (id == R.id.dcn_recharge_help) {
			RechargeHelpDialog rechargeHelpDialog = new RechargeHelpDialog(
					this.context, R.style.dcn_full_screen_dialog);
			rechargeHelpDialog.show();
		}
	}
}
