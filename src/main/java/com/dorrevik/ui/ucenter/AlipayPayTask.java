package com.dorrevik.ui.ucenter;

import android.app.Activity;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

final class AlipayPayTask implements Runnable {
	final PaymentView paymentView;

	AlipayPayTask(PaymentView paramPaymentView) {
		this.paymentView = paramPaymentView;
	}

	@Override
	public final void run() {
		PayTask localPayTask = new PayTask((Activity) this.paymentView.context);
		String str = localPayTask.pay(PaymentView.alipayParams);
		Message localMessage = new Message();
		localMessage.what = 1;
		localMessage.obj = str;
		this.paymentView.handler.sendMessage(localMessage);
	}
}
