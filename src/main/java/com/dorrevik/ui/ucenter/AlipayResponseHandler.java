/*
 * Receives the server reply to the order request sent by PaymentView.handleAlipayUrl, and clears
 * the view's isAlipayInProgress flag on success, failure and finish so a later request can start.
 */
package com.dorrevik.ui.ucenter;

import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;

final class AlipayResponseHandler extends AsyncHttpResponseHandler {
	final PaymentView paymentView;

	AlipayResponseHandler(PaymentView paymentView) {
		this.paymentView = paymentView;
	}

	@Override
	public final void onFailure(Throwable error, String content) {
		super.onFailure(error, content);
		PaymentView.dismissLoading();
		this.paymentView.isAlipayInProgress = false;
	}

	@Override
	public final void onFinish() {
		super.onFinish();
		PaymentView.dismissLoading();
		this.paymentView.isAlipayInProgress = false;
	}

	@Override
	public final void onSuccess(String response) {
		this.paymentView.isAlipayInProgress = false;
		// An empty reply only clears the flag. A reply without the marker string is loaded as a
		// page URL, and any other reply becomes the pay parameters for startAlipayPay.
		if (!TextUtils.isEmpty(response))
			if (!response.contains("seller@store.example")) {
				this.paymentView.webView.loadUrl(response);
			} else {
				PaymentView.alipayParams = response;
				this.paymentView.startAlipayPay();
			}
	}
}
