/*
 * Stand-in for the Alipay payment SDK's task (com.alipay.sdk.app.PayTask). No payment is made:
 * pay answers "user cancelled" (resultStatus 6001) unless a test's own call to setPaid(true) makes
 * it answer paid (9000); this device has no Alipay account.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static volatile boolean paid;

	/** For tests only: whether the next payments succeed. */
	public static void setPaid(boolean value) {
		paid = value;
	}

	/**
	 * The activity is ignored; the real task pays through it.
	 */
	public PayTask(Activity activity) {
	}

	/** Runs on a worker thread, as the real one blocks until the payment ends. */
	public String pay(String orderInfo) {
		if (paid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "}";
		}
		return "resultStatus={6001};memo={用户取消};result={}";
	}

	public boolean checkAccountIfExist() {
		return false;
	}
}
