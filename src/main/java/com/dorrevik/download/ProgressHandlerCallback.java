/*
 * Applies download updates to the owning dialog on the handler's thread. A progress message sets
 * the bar to arg1; a failure or success message shows msg.obj as a short toast.
 */
package com.dorrevik.download;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 在主线程显示下载进度和结果
 */
final class ProgressHandlerCallback implements Handler.Callback {

	private final DownloadProgressDialog owner;

	ProgressHandlerCallback(DownloadProgressDialog owner) {
		this.owner = owner;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case DownloadProgressDialog.MSG_PROGRESS:
			owner.progressBar.setProgress(msg.arg1);
			break;
		case DownloadProgressDialog.MSG_FAILED:
		case DownloadProgressDialog.MSG_SUCCESS:
			Toast.makeText(owner.context, (String) msg.obj, Toast.LENGTH_SHORT).show();
			break;
		default:
			// Returning false lets the Handler fall back to its own handleMessage.
			return false;
		}
		return true;
	}
}
