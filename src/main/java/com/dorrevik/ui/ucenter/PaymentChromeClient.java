package com.dorrevik.ui.ucenter;

import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class PaymentChromeClient extends WebChromeClient {
	final PaymentView paymentView;

	PaymentChromeClient(PaymentView paramPaymentView) {
		this.paymentView = paramPaymentView;
	}

	@Override
	public final boolean onConsoleMessage(ConsoleMessage paramConsoleMessage) {
		return true;
	}

	@Override
	public final boolean onJsAlert(WebView paramWebView, String paramString1,
			String paramString2, JsResult paramJsResult) {
		paramJsResult.confirm();
		return true;
	}

	@Override
	public final void onReceivedTitle(WebView paramWebView, String paramString) {
	}
}
