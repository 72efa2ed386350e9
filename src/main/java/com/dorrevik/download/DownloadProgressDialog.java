/*
 * Shows a download's progress view and serves as the DownloadListener of its DownloadTask. The
 * task calls onProgress, onStateChanged and onComplete on its own thread; each wraps its result in
 * a Message for the Handler built in the constructor, which hands it to ProgressHandlerCallback.
 * The two ending callbacks also drop the task from DownloadManager and dismiss the dialog, and the
 * cancel button stops the task and can end the process.
 */
package com.dorrevik.download;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrevik.util.R;

/**
 * 用于显示下载进度
 */
public final class DownloadProgressDialog implements View.OnClickListener, DownloadListener {
	
	
	Context context;
	/** message */
	public static final int MSG_PROGRESS = 1;
	/**
	 * MSG_PROGRESS carries a percentage in arg1; MSG_FAILED and MSG_SUCCESS carry a text in obj.
	 */
	public static final int MSG_FAILED = 2;
	public static final int MSG_SUCCESS = 3;
	
	private Handler handler = null;
	
	/** 监控下载进度的对话框 */
	private Dialog dialog;
	/** 显示下载进度的view */
	private View view;
	/** 下载信息 */
	private DownloadInfo info;

	ProgressBar progressBar;
	/** 表示取消时是否退出程序 */
	private boolean exitOnCancel;
	
	private TextView pathView;
	private Button cancelButton;
	

	
	/**
	 * 
	 * @param context
	 * @param info 下载信息
	 * @param dialog 下载进度对话框
	 * @param exitOnCancel 取消时是否退出程序
	 */
	public DownloadProgressDialog(Context context, DownloadInfo info, Dialog dialog, boolean exitOnCancel) {
		this.context = context;
		this.info = info;
		this.dialog = dialog;
		this.exitOnCancel = exitOnCancel;
		
		initViews();
		// The Handler binds to the Looper of the constructing thread, so this must run on a thread
		// that has one, such as the UI thread.
		initHandler();
	}
	
	private void initViews() {
		view = LayoutInflater.from(context).inflate(R.layout.dcn_download_progress, null);
		progressBar = (ProgressBar) view.findViewById(R.id.dcn_download_pb_progress);
		progressBar.setProgress(0);
		pathView = (TextView) view.findViewById(R.id.dcn_download_tv_path);
		pathView.setText(info.path);
		cancelButton = (Button) view.findViewById(R.id.dcn_download_btn_cancel);
		cancelButton.setTag(info.url);
		cancelButton.setOnClickListener(this);
	}
	
	private void initHandler() {
		handler = new Handler(new ProgressHandlerCallback(this));
	}
	
	private void dismissDialog() {
		if (this.dialog != null && this.dialog.isShowing()) {
			this.dialog.dismiss();
			// Clearing the field makes later calls no-ops.
			this.dialog = null;
		}
	}
	
	public View getView() {
		return view;
	}
	
	@Override
	public void onStateChanged(int state) {
	    DownloadManager.getInstance().removeTask(info.url);
	    String message = "";
		// Codes match those DownloadTask reports; any other code yields an empty message.
		switch (state) {
		case 1: // 存储空间不足
			message = context.getString(R.string.dcn_lack_of_space);
			break;
		case 2: // 下载不完整
			message = context.getString(R.string.dcn_download_fail);
			break;
		case 3: // 请求返回的状态码异常
			message = context.getString(R.string.dcn_request_fail);
			break;
		case 4: // 网络异常
			message = context.getString(R.string.dcn_login_timeout_warning);
			break;
		default:
			break;
		}
		handler.obtainMessage(MSG_FAILED, message).sendToTarget();
		dismissDialog();
	}

	
	@Override
	public void onProgress(long progress, long total) {
		// Multiplying before dividing keeps precision: 512,000 of 2,048,000 gives 25; total must
		// be positive for a result from 0 to 100.
		int rate = (int) (progress*100/total);
		Message msg = handler.obtainMessage(MSG_PROGRESS);
		msg.arg1 = rate;
		msg.sendToTarget();
	}


	@Override
	public void onComplete(String filePath) {

	    installApk(context, filePath);
        DownloadManager.getInstance().removeTask(info.url);
	    handler.obtainMessage(MSG_SUCCESS, context.getString(R.string.dcn_download_success)).sendToTarget();
        dismissDialog();
		
	}
	
	public static void installApk(Context context, String filePath) {
	    Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The new-task flag lets a context that is not an Activity start the installer activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
        context.startActivity(intent);
       
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.dcn_download_btn_cancel) {
			String url = info.url;
			DownloadManager.getInstance().stopTask(url);
	        dismissDialog();
	        // With exitOnCancel set, the context must be an Activity, or the cast throws.
	        if (this.exitOnCancel) {
	            ((Activity)context).finish();
	            System.exit(0);
	        }
		}
	}
}
