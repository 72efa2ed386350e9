package com.dorrevik.ui.ucenter;

final class SuccessRunnable implements Runnable {
	final PaymentWebViewClient webClient;

	SuccessRunnable(PaymentWebViewClient paramPaymentWebViewClient) {
		this.webClient = paramPaymentWebViewClient;
	}

	@Override
	public final void run() {
		this.webClient.handleResult("success");
	}
}
