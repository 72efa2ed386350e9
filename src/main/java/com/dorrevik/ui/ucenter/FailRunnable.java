/*
 * Task that PaymentWebViewClient posts three seconds after a failed order-result URL; it reports
 * failure through handleResult.
 */
package com.dorrevik.ui.ucenter;

final class FailRunnable implements Runnable {
	final PaymentWebViewClient webClient;

	FailRunnable(PaymentWebViewClient webClient) {
		this.webClient = webClient;
	}

	@Override
	public final void run() {
		this.webClient.handleResult("fail");
	}
}
