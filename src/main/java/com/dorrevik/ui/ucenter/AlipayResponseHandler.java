package com.dorrevik.ui.ucenter;

import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;

final class AlipayResponseHandler extends AsyncHttpResponseHandler {
	final PaymentView paymentView;

	AlipayResponseHandler(PaymentView paramPaymentView) {
		this.paymentView = paramPaymentView;
	}

	@Override
	public final void onFailure(Throwable paramThrowable, String paramString) {
		super.onFailure(paramThrowable, paramString);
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
	public final void onSuccess(String paramString) {
		this.paymentView.isAlipayInProgress = false;
		if (!TextUtils.isEmpty(paramString))
			if (!paramString.contains("seller@store.example")) {
				this.paymentView.webView.loadUrl(paramString);
			} else {
				PaymentView.alipayParams = paramString;
				this.paymentView.startAlipayPay();
			}
	}
}
