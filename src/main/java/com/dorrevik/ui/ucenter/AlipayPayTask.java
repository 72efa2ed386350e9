/*
 * Makes the blocking Alipay pay call off the main thread using PaymentView.alipayParams, then
 * posts the raw result string to the view's handler as MSG_PAY_RESULT, where PayResultCallback
 * interprets it.
 */
package com.dorrevik.ui.ucenter;

import android.app.Activity;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

final class AlipayPayTask implements Runnable {
	final PaymentView paymentView;

	AlipayPayTask(PaymentView paymentView) {
		this.paymentView = paymentView;
	}

	@Override
	public final void run() {
		PayTask payTask = new PayTask((Activity) this.paymentView.context);
		String result = payTask.pay(PaymentView.alipayParams);
		Message msg = new Message();
		msg.what = PaymentView.MSG_PAY_RESULT;
		msg.obj = result;
		// The message is sent only after pay returns, so the result is handled on the handler's
		// thread rather than this worker thread.
		this.paymentView.handler.sendMessage(msg);
	}
}
