/*
 * Runs on the thread started by PaymentView.checkAccount and stores the Alipay PayTask account
 * check in the shared static isAccountExist flag.
 */
package com.dorrevik.ui.ucenter;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

final class AlipayAccountChecker implements Runnable {
	private final Activity activity;

	AlipayAccountChecker(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		PaymentView.isAccountExist = new PayTask(this.activity)
				.checkAccountIfExist();
	}
}
