/*
 * Disables the given TextView for sixty seconds and shows the whole seconds left on each tick.
 * When the time runs out, it restores the text the view had at construction and re-enables it.
 */
package com.dorrevik.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 重发验证码的倒计时：一分钟内按钮不可用并显示剩余秒数，结束后恢复原文字
 */
public class CountdownTimer extends CountDownTimer {

	private final Context context;
	private final TextView view;
	private final CharSequence text;

	public CountdownTimer(Context context, TextView view) {
		super(60000, 1000);
		this.context = context;
		this.view = view;
		this.text = view.getText();
		view.setEnabled(false);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Integer division floors, so 59 500 ms left shows 59.
		view.setText(context.getString(R.string.dcn_verify_code_time_left, (int) (millisUntilFinished / 1000)));
	}

	@Override
	public void onFinish() {
		view.setText(text);
		view.setEnabled(true);
	}
}
