/*
 * Turns on DOM storage in the payment WebView's settings; PaymentView calls this only when the SDK
 * level is at least ECLAIR_MR1.
 */
package com.dorrevik.ui.ucenter;

final class DomStorageHelper {
	private final boolean domStorageEnabled;
	final PaymentView paymentView;

	DomStorageHelper(PaymentView paymentView) {
		this.paymentView = paymentView;
		this.domStorageEnabled = true;
	}

	public final void enableDomStorage() {
		this.paymentView.webView.getSettings().setDomStorageEnabled(this.domStorageEnabled);
	}
}
