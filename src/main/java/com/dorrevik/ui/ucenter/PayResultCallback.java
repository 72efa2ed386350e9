/*
 * Handles messages for PaymentView's handler. MSG_PAY_RESULT is the only code recognised, and it
 * carries the raw string returned by the Alipay pay call; any other code returns false.
 */
package com.dorrevik.ui.ucenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

final class PayResultCallback implements Handler.Callback {
	final PaymentView paymentView;

	PayResultCallback(PaymentView paymentView) {
		this.paymentView = paymentView;
	}

	@Override
	public final boolean handleMessage(Message msg) {
		boolean handled = false;
		switch (msg.what) {
		case PaymentView.MSG_PAY_RESULT:
			PayResult payResult = new PayResult((String) msg.obj);
			// With status "9000" in purchase mode, when finishOnPay is set and a listener exists,
			// it reports code 2000 with the order data and finishes the activity; otherwise it
			// reports through the WebView client. Status "8000" changes nothing. Any other status
			// finishes the activity only when finishOnPay and isPayment are both set.
			if (TextUtils.equals(payResult.resultStatus, "9000")) {
				if (PaymentView.isPayment) {
					if ((PaymentView.finishOnPay)
							&& (this.paymentView.callbackListener != null)) {
						this.paymentView.callbackListener.callback(2000,
								this.paymentView.orderData);
						((Activity) this.paymentView.context).finish();
					} else {
						PaymentView.webViewClient
								.handleResult("success");
					}
				} else {
					PaymentView.webViewClient
							.handleSuccessUrl("djpaymentresult://success");
				}
			} else if (!TextUtils.equals(payResult.resultStatus, "8000")) {
				if ((PaymentView.finishOnPay) && (PaymentView.isPayment)) {
					((Activity) this.paymentView.context).finish();
				}
			}
			// Cleared after each pay result so a later payment does not inherit it.
			PaymentView.finishOnPay = false;

			handled = true;
		}
		return handled;
	}
}
