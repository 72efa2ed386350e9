package com.dorrevik.ui.ucenter;

import android.app.Activity;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

final class UnionPayResponseHandler extends AsyncHttpResponseHandler {
	final PaymentView paymentView;

	UnionPayResponseHandler(PaymentView paramPaymentView) {
		this.paymentView = paramPaymentView;
	}

	@Override
	public final void onFailure(Throwable paramThrowable, String paramString) {
		super.onFailure(paramThrowable, paramString);
		this.paymentView.isUnionPayInProgress = false;
	}

	@Override
	public final void onFinish() {
		super.onFinish();
		this.paymentView.isUnionPayInProgress = false;
	}

	@Override
	public final void onSuccess(String paramString) {
		this.paymentView.isUnionPayInProgress = false;
		if (!TextUtils.isEmpty(paramString))
			if (paramString.contains("http://")) {
				this.paymentView.webView.loadUrl(paramString);
			} else {
				this.paymentView.upPayTn = paramString;
				UPPayAssistEx.startPayByJAR(
						(Activity) this.paymentView.context, PayActivity.class,
						null, null, this.paymentView.upPayTn, "00");
			}
	}
}
