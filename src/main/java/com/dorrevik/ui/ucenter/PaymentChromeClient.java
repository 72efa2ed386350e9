/*
 * Chrome client for the payment WebView that hides console output, confirms JavaScript alerts at
 * once without showing a dialog, and ignores page titles.
 */
package com.dorrevik.ui.ucenter;

import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class PaymentChromeClient extends WebChromeClient {
	final PaymentView paymentView;

	PaymentChromeClient(PaymentView paymentView) {
		this.paymentView = paymentView;
	}

	@Override
	public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		// Returning true marks the console message as handled, so it is not logged.
		return true;
	}

	@Override
	public final boolean onJsAlert(WebView view, String url,
			String message, JsResult result) {
		// Confirming releases the page script that is blocked on the alert, and returning true
		// suppresses the default alert dialog.
		result.confirm();
		return true;
	}

	@Override
	public final void onReceivedTitle(WebView view, String title) {
	}
}
