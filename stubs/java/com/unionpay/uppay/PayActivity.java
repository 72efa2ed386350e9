/*
 * Stand-in for the UnionPay payment activity (com.unionpay.uppay.PayActivity). No payment is made:
 * it ends at once with pay_result "cancel", or "success" when a test's own call to setPaid(true)
 * makes it answer paid; this device has no UnionPay account.
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

	private static volatile boolean paid;

	/** For tests only: whether the next payments succeed. */
	public static void setPaid(boolean value) {
		paid = value;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK, new Intent().putExtra("pay_result", paid ? "success" : "cancel"));
		finish();
	}
}
