/*
 * Closes its TimerAlertDialog on tap through dismiss rather than cancel, so the dialog's cancel
 * listener does not run.
 */
package com.dorrevik.widget.base;

import android.view.View;

/** 放弃重试按钮点击事件 <br>
 * {@link NegativeClickListener} */
final class NegativeClickListener implements View.OnClickListener {
	final TimerAlertDialog dialog;

	NegativeClickListener(TimerAlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}
}
