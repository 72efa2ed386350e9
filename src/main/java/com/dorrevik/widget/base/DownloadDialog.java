/*
 * Download confirmation dialog whose setters only store the title, size, date, message and button
 * values. onCreate, run by Dialog on first show, inflates the layout and copies those values into
 * the views, hiding each text row whose value is empty or, for the size, not positive. Setters
 * called after the dialog is first created therefore don't change what is shown. Both buttons
 * route to onClick, which calls the matching stored listener with the standard positive or
 * negative constant and then dismisses.
 */
package com.dorrevik.widget.base;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorrevik.util.R;

/**
 * 下载对话框
 * <p>
 * 展示与下载对话框行为有关的数据
 * </p>
 */
public final class DownloadDialog extends BackKeyDialog implements
		View.OnClickListener {

	/** 上下文对象 */
	private Context context;

	/** 标题 */
	private String titleText;
	/** 标题组件 */
	private TextView titleView;

	/** 大小 */
	private long fileSize;
	/** 大小组件 */
	private TextView sizeView;

	/** 日期数据 */
	private String dateText;
	/** 日期数据组件 */
	private TextView dateView;

	/** 消息数据 */
	private String msgText;
	/** 消息组件 */
	private TextView msgView;

	/** 确认按钮名称 */
	private String okText;
	/** 取消按钮名称 */
	private String cancelText;

	/** 确定按钮监听器 */
	private DialogInterface.OnClickListener okListener;
	/** 取消按钮监听器 */
	private DialogInterface.OnClickListener cancelListener;

	/** 确定按钮组件 */
	private Button okButton;
	/** 取消按钮组件 */
	private Button cancelButton;
	
	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文对象
	 */
	public DownloadDialog(Context context) {
		this(context, R.style.dcn_dialog_login);
	}

	private DownloadDialog(Context context, int theme) {
		super(context, theme);
		// Kept so onCreate can format the file size and load its string resource.
		this.context = context;
	}

	/**
	 * 设置文件大小
	 * 
	 * @param fileSize
	 *            文件大小，单位字节
	 */
	public final void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	/**
	 * 设置标题
	 * 
	 * @param titleText
	 *            标题数据
	 */
	public final void setTitleText(String titleText) {
		this.titleText = titleText;
	}

	/**
	 * 设置确定按钮
	 * 
	 * @param text
	 *            按钮名称
	 * @param listener
	 *            点击事件
	 */
	public final void setOkButton(String text, DialogInterface.OnClickListener listener) {
		this.okText = text;
		this.okListener = listener;
	}

	/**
	 * 设置消息内容
	 * 
	 * @param msgText
	 *            消息内容
	 */
	public final void setMessageText(String msgText) {
		this.msgText = msgText;
	}

	/**
	 * 设置取消按钮
	 * 
	 * @param text
	 *            按钮名称
	 * @param listener
	 *            点击事件
	 */
	public final void setCancelButton(String text, DialogInterface.OnClickListener listener) {
		this.cancelText = text;
		this.cancelListener = listener;

	}

	/**
	 * 设置日期数据
	 * 
	 * @param dateText
	 *            日期数据
	 */
	public final void setDateText(String dateText) {
		this.dateText = dateText;
	}

	/** 点击事件回调 */
	@Override
	public final void onClick(View v) {
		int id = v.getId();
		// The clicked view's id picks the branch; clicks from any other view are ignored.
		if (id == R.id.dcn_download_btn_ok) {
			if (okListener != null) {
				okListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
			}
			// Dismisses whether or not a listener was set, and only after the listener has run.
			dismiss();
		} else if (id == R.id.dcn_download_btn_cancel) {
			if (cancelListener != null) {
				cancelListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
			}
			dismiss();
		}
	}

	/**
	 * 创建对话框
	 */
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dcn_download_alert_dialog);

		// findViewById can only find these ids after setContentView, so that call must come first.
		titleView = (TextView) findViewById(R.id.dcn_download_tv_tilte);
		// TextUtils.isEmpty treats null and the empty string alike, so an unset title hides the
		// row.
		if (!TextUtils.isEmpty(titleText)) {
			titleView.setText(titleText);
			titleView.setVisibility(View.VISIBLE);
		} else {
			titleView.setVisibility(View.GONE);
		}

		sizeView = (TextView) findViewById(R.id.dcn_download_tv_size);
		// Zero, the value when setFileSize was never called, and negative sizes both hide the size
		// row.
		if (fileSize > 0) {
			String fs = Formatter.formatFileSize(context, fileSize);
			// The formatted size string is passed as the argument of the dcn_download_size format
			// resource.
			sizeView.setText(context.getString(R.string.dcn_download_size, fs));
			sizeView.setVisibility(View.VISIBLE);
		} else {
			sizeView.setVisibility(View.GONE);
		}

		dateView = (TextView) findViewById(R.id.dcn_download_tv_date);
		if (!TextUtils.isEmpty(dateText)) {
			dateView.setText(dateText);
			dateView.setVisibility(View.VISIBLE);
		} else {
			dateView.setVisibility(View.GONE);
		}

		msgView = (TextView) findViewById(R.id.dcn_download_tv_msg);
		if (!TextUtils.isEmpty(msgText)) {
			msgView.setText(msgText);
			msgView.setVisibility(View.VISIBLE);
		} else {
			msgView.setVisibility(View.GONE);
		}

		okButton = (Button) findViewById(R.id.dcn_download_btn_ok);
		okButton.setOnClickListener(this);
		// With no text set, the button keeps the label the layout gives it, but it still gets the
		// click handler.
		if (!TextUtils.isEmpty(okText)) {
			okButton.setText(okText);
		}

		cancelButton = (Button) findViewById(R.id.dcn_download_btn_cancel);
		cancelButton.setOnClickListener(this);
		if (!TextUtils.isEmpty(cancelText)) {
			cancelButton.setText(cancelText);
		}
	}
}
