/*
 * Cancel callback bound to one TimerAlertDialog; its onCancel does no work, so a cancel runs only
 * the dialog's dismissal path.
 */
package com.dorrevik.widget.base;

import android.content.DialogInterface;

/** 取消对话框：取消后对话框关闭，由DismissListener停止倒计时 <br>
 * {@link CancelListener} */
final class CancelListener implements DialogInterface.OnCancelListener {
	final TimerAlertDialog dialog;

	CancelListener(TimerAlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onCancel(DialogInterface d) {
	}
}
