/*
 * Intercepts navigations in the payment WebView and turns result URLs into callbacks.
 * shouldOverrideUrlLoading first checks custom-scheme result links, then order-result pages that
 * schedule a delayed outcome, then Alipay and UnionPay client links that it hands to PaymentView.
 * It loads anything else in the same WebView. handleResult and handleSuccessUrl both close the
 * hosting dialog and report through the view's listener, and ExitDialog, PayResultCallback and the
 * delayed runnables reuse them. Page start and finish events show and hide the shared loader and
 * keep the back button in step with the history.
 */
package com.dorrevik.ui.ucenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrevik.util.R;

final class PaymentWebViewClient extends WebViewClient {
	final PaymentView paymentView;

	public PaymentWebViewClient(PaymentView paymentView) {
		this.paymentView = paymentView;
	}

	/**
	 * Closes the hosting dialog, then reports "success" as code 2000 with the order data, and
	 * "fail" or "unfinish" as code 2001 with the pay-failed text; any other word reports nothing.
	 * Always returns true, so callers can return its value as handled.
	 */
	final boolean handleResult(String result) {
		if ((PaymentView.baseDialog != null)
				&& (PaymentView.baseDialog.isShowing()))
			PaymentView.baseDialog.dismiss();
		if (this.paymentView.callbackListener != null)
			if (result.equals("success"))
				this.paymentView.callbackListener.callback(2000,
						this.paymentView.orderData);
			else if ((result.equals("fail")) || (result.equals("unfinish")))
				this.paymentView.callbackListener.callback(2001,
						this.paymentView.context
								.getString(R.string.dcn_rqf_pay_failed));
		return true;
	}

	/**
	 * Closes the hosting dialog and reports code 2000 with no data only when url contains the
	 * success scheme; fail, wait and cancel texts close the dialog without a callback.
	 */
	final boolean handleSuccessUrl(String url) {
		if ((PaymentView.baseDialog != null)
				&& (PaymentView.baseDialog.isShowing()))
			PaymentView.baseDialog.dismiss();
		if ((this.paymentView.callbackListener != null)
				&& (url.contains("djpaymentresult://success")))
			this.paymentView.callbackListener.callback(2000, null);
		return true;
	}

	@Override
	public final void onLoadResource(WebView webView, String url) {
		super.onLoadResource(webView, url);
	}

	@Override
	public final void onPageFinished(WebView webView, String url) {
		super.onPageFinished(webView, url);
		// Hides the loader that onPageStarted showed.
		PaymentView.dismissLoading();
		// Writes the WebView's cookies to storage after each page.
		CookieSyncManager.getInstance().sync();
		// Runs a script in the page that passes its body text to JsBridge.onResult through the
		// interface PaymentView registered as "android".
		paymentView.webView.loadUrl("javascript:android.onResult(document.body.innerText);");

		// The back button is shown only when there is history to return to; INVISIBLE keeps its
		// layout space.
		if (this.paymentView.backButton != null) {
			if (webView.canGoBack())
				this.paymentView.backButton.setVisibility(View.VISIBLE);
			else
				this.paymentView.backButton.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
		super.onPageStarted(webView, url, favicon);
		// Every page start shows the loader, and onPageFinished or the pay paths hide it again.
		this.paymentView.showLoading(this.paymentView.context
				.getString(R.string.dcn_recharge_web_loading));
	}

	@Override
	public final void onReceivedError(WebView webView, int errorCode, String description,
			String failingUrl) {
		super.onReceivedError(webView, errorCode, description, failingUrl);
		// Each load error is reported as code 2001 with text of the form "[description:...]
		// [errorCode:...] [failingUrl:...]"; loading itself is not stopped.
		String errorInfo = "[description:" + description + "] [errorCode:"
				+ errorCode + "] [failingUrl:" + failingUrl + "]";
		if (this.paymentView.callbackListener != null)
			this.paymentView.callbackListener.callback(2001, errorInfo);
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
		super.shouldOverrideUrlLoading(webView, url);
		boolean handled = false;
		// Reaching any of these three gateway result pages marks the payment finished, which stops
		// back navigation and the exit dialog in PaymentView; routing still continues below.
		if ((url.contains("189hi.cn:7011/djpay/callback"))
				|| (url.contains("wapcashier.alipay.com/cashier/asyn_payment_result.htm"))
				|| (url.contains("www.mo9.com.cn/gateway/wap_gateway.shtml?m=showPayResult")))
			PaymentView.isPayFinished = true;
		Context context = webView.getContext();

		// The success link reports success in both modes. A fail link in recharge mode and any
		// wait link go through handleSuccessUrl, which closes the dialog but reports nothing,
		// because neither contains the success text.
		if (url.contains("djpaymentresult://success")) {
			handled = handleSuccessUrl(url);
		} else if ((url.contains("djpaymentresult://fail"))
				&& (!PaymentView.isPayment)) {
			handled = handleSuccessUrl(url);
		} else if (url.contains("djpaymentresult://wait")) {
			handled = handleSuccessUrl(url);
		} else {
			// Order-result pages are matched by their code parameter and report three seconds
			// later through SuccessRunnable or FailRunnable; a code=1 page also marks the payment
			// finished. The checks below still run, so such a page is then loaded normally.
			if (url.contains("/order/getResult.do?code=1")) {
				PaymentView.isPayFinished = true;

				new Handler().postDelayed(new SuccessRunnable(this), 3000L);
			} else if (url.contains("/order/getResult.do?code=0")) {
				new Handler().postDelayed(new FailRunnable(this), 3000L);
			}

			// Finish links and member-center results, the latter also in URL-encoded form, report
			// success; fail links in purchase mode and unfinish links report failure.
			if (url.contains("djpaymentresult://finish?order_no=")) {
				handled = handleResult("success");
			} else if (url.contains("djpaymentresult://fail")
					&& PaymentView.isPayment) {
				handled = handleResult("fail");
			} else if (url.contains("djpaymentresult://unfinish?order_no=")) {
				handled = handleResult("unfinish");
			} else if (url.contains("djmembercenter://result")
					|| url.contains("djmembercenter%3A%2F%2Fresult")) {
				handled = handleResult("success");
			} else if (url.contains("alipayclient.do")) {
				// The loader is shown before the Alipay request. handleAlipayUrl dismisses it when
				// it skips the request, and AlipayResponseHandler dismisses it when the request
				// ends.
				this.paymentView.showLoading(this.paymentView.context
						.getString(R.string.dcn_recharge_web_loading));
				handled = this.paymentView.handleAlipayUrl(context, url);
			} else if (url.contains("upmpclient.do")) {
				handled = this.paymentView.handleUnionPayUrl(context, url);
			} else {
				// Any other URL is loaded in this same WebView, and returning true stops the
				// WebView from handling it a second time.
				webView.loadUrl(url);
				handled = true;
			}
		}
		return handled;

	}
}
