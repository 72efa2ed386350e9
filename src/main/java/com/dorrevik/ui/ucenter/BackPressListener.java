/*
 * Forwards the hosting dialog's back-key event to PaymentView.onBackPressed, which always reports
 * it as consumed.
 */
package com.dorrevik.ui.ucenter;

import com.dorrevik.widget.base.BackListener;

final class BackPressListener implements BackListener {
	final PaymentView paymentView;

	BackPressListener(PaymentView paymentView) {
		this.paymentView = paymentView;
	}

	@Override
	public final boolean onBack() {
		return this.paymentView.onBackPressed();
	}
}
