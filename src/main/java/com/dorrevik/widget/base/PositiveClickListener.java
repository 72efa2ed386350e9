/*
 * Click handler for TimerAlertDialog's positive button: it dismisses the dialog first, then calls
 * the stored positive listener. It passes the button's layout id as the which argument, the same
 * value TimerCallback passes when the countdown ends.
 */
package com.dorrevik.widget.base;

import android.view.View;

import com.dorrevik.util.R;

/** 按钮点击事件 <br>
 * {@link PositiveClickListener} */
final class PositiveClickListener implements View.OnClickListener {
	final TimerAlertDialog dialog;

	PositiveClickListener(TimerAlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		if (dialog.positiveListener != null) {
			dialog.positiveListener.onClick(dialog,
					R.id.dcn_btn_positive);
		}
	}
};
