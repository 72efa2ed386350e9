/*
 * On any dismissal, removes the pending MSG_TICK messages from its dialog's timerHandler, so no
 * countdown tick is handled after the dialog closes.
 */
package com.dorrevik.widget.base;

import android.content.DialogInterface;

/** 关闭对话框时停止倒计时 <br>
 * {@link DismissListener} */
final class DismissListener implements DialogInterface.OnDismissListener {
	final TimerAlertDialog dialog;

	DismissListener(TimerAlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onDismiss(DialogInterface d) {
		dialog.timerHandler.removeMessages(TimerAlertDialog.MSG_TICK);
	}
}
