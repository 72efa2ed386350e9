/*
 * Object that PaymentView.initWebView exposes to page JavaScript under the name "android". Only
 * onResult carries the JavascriptInterface annotation, so on API levels that require it, onResult
 * is the only method scripts can call. PaymentWebViewClient.onPageFinished invokes it with each
 * page's body text, and the text goes to Util.showTokenError with the view's context.
 */
package com.dorrevik.ui.ucenter;

import android.webkit.JavascriptInterface;

import com.dorrevik.util.Util;

/**
 * 
 * WebView与JavaScript交互
 * 
 */
public final class JsBridge {
	final PaymentView paymentView;

	public JsBridge(PaymentView paymentView) {
		this.paymentView = paymentView;
	}

	private static void dismissDialog() {
		PaymentView.dismissLoading();
	}

	/** Every payment page hands its text here when it has loaded. */
	@JavascriptInterface
	public void onResult(String text) {
		showErrorDialog(text);
	}

	private void showErrorDialog(String errorMsg) {
		Util.showTokenError(this.paymentView.context, errorMsg);
	}

	/**
	 * Shows the loader only for status 1; any other status does nothing.
	 */
	private void showLoadingForStatus(String msg, int status) {
		if (status == 1)
			this.paymentView.showLoading(msg);
	}

	/**
	 * Closes the hosting dialog first, if it is showing, and then destroys the WebView.
	 */
	private void destroyWebView() {
		if ((PaymentView.baseDialog != null) && (PaymentView.baseDialog.isShowing()) ){
			PaymentView.baseDialog.dismiss();
		}
		this.paymentView.webView.destroy();
	}

	private void goBackWebView() {
		this.paymentView.webView.goBack();
	}
}
