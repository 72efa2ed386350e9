package com.dorrevik.ui.ucenter;

final class FailRunnable implements Runnable {
	final PaymentWebViewClient webClient;

	FailRunnable(PaymentWebViewClient paramPaymentWebViewClient) {
		this.webClient = paramPaymentWebViewClient;
	}

	@Override
	public final void run() {
		this.webClient.handleResult("fail");
	}
}
