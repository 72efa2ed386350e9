/*
 * Task that PaymentWebViewClient posts three seconds after a successful order-result URL; it
 * reports success through handleResult.
 */
package com.dorrevik.ui.ucenter;

final class SuccessRunnable implements Runnable {
	final PaymentWebViewClient webClient;

	SuccessRunnable(PaymentWebViewClient webClient) {
		this.webClient = webClient;
	}

	@Override
	public final void run() {
		this.webClient.handleResult("success");
	}
}
