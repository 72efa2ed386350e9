/*
 * When the hosting dialog is cancelled during an item purchase with a listener set, reports code
 * 2001 and the localized pay-failed text to the callback; a recharge cancellation reports nothing.
 */
package com.dorrevik.ui.ucenter;

import android.content.DialogInterface;

import com.dorrevik.util.R;

final class CancelListener implements DialogInterface.OnCancelListener {
	final PaymentView paymentView;

	CancelListener(PaymentView paymentView) {
		this.paymentView = paymentView;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		if ((PaymentView.isPayment)
				&& (this.paymentView.callbackListener != null))
			this.paymentView.callbackListener.callback(2001, this.paymentView.context
					.getString(R.string.dcn_rqf_pay_failed));
	}
}
