package com.dorrevik.ui.ucenter;

import android.app.Activity;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

final class UnionPayResponseHandler extends AsyncHttpResponseHandler {
	final PaymentView paymentView;

	UnionPayResponseHandler(PaymentView paymentView) {
		this.paymentView = paymentView;
	}

	@Override
	public final void onFailure(Throwable error, String content) {
		super.onFailure(error, content);
		this.paymentView.isUnionPayInProgress = false;
	}

	@Override
	public final void onFinish() {
		super.onFinish();
		this.paymentView.isUnionPayInProgress = false;
	}

	@Override
	public final void onSuccess(String response) {
		this.paymentView.isUnionPayInProgress = false;
		if (!TextUtils.isEmpty(response))
			if (response.contains("http://")) {
				this.paymentView.webView.loadUrl(response);
			} else {
				this.paymentView.upPayTn = response;
				// The view's context must be an Activity, because the plugin is started from it;
				// with any other context the cast throws.
				UPPayAssistEx.startPayByJAR(
						(Activity) this.paymentView.context, PayActivity.class,
						null, null, this.paymentView.upPayTn, PaymentView.PAY_TYPE_DEFAULT);
			}
	}
}
