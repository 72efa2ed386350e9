/*
 * Alert dialog with a title, a message and a positive button that can count down and fire on its
 * own. Callers set the text and the positive button before show. onCreate sizes the window,
 * creates timerHandler wired to TimerCallback, binds the views and, when retrySeconds is positive,
 * posts the first MSG_TICK one second later. TimerCallback then rewrites the button text each
 * second, and PositiveClickListener calls positiveListener. positiveText, retrySeconds,
 * positiveButton, positiveListener, timerHandler and context are therefore package-private and
 * read or written by those classes.
 */
package com.dorrevik.widget.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dorrevik.util.R;

/**
 * 运行超时轮询功能的提示框
 * 
 * {@link TimerAlertDialog}
 */
public final class TimerAlertDialog extends Dialog {

	/** 标题 */
	private String title;
	/** 内容 */
	private String message;
	/** 按钮上名称 */
	String positiveText;
	/** 点击事件 */
	DialogInterface.OnClickListener positiveListener;

	/** 重试超时时间 */
	int retrySeconds;

	/** 重试标题组件 */
	private TextView titleView;
	/** 重试内容组件 */
	private TextView messageView;
	/** 重试按钮 */
	Button positiveButton;
	/** 放弃重试按钮 */
	private Button negativeButton;

	/** 上下文对象 */
	Context context;
	/** 任务队列 */
	Handler timerHandler;

	/** 发送更新信息的消息ID */
	static final int MSG_TICK = 1;

	/** 设置对话框的内容
	 * @param resId 内容资源ID */
	public final void setMessage(int resId) {
		// Resolves the string through the stored context and then takes the String path.
		setMessage(context.getString(resId));
	}

	/** 设置对话框的内容
	 * @param message 内容 */
	public final void setMessage(String message) {
		this.message = message;
		// Before onCreate the view is still null, so the text is only stored and onCreate shows
		// it; afterwards the view is updated at once.
		if (this.messageView != null) {
			this.messageView.setText(this.message);
		}
	}

	/** 构造处理对象 */
	private void createTimerHandler() {
		// The handler is bound to the calling thread's looper, and each message it gets goes to
		// TimerCallback.
		timerHandler = new Handler(new TimerCallback(this));
	}

	/** 设置对话框的标题
	 * @param title 标题 */
	private void setTitleText(String title) {
		this.title = title;
		if (titleView != null) {
			titleView.setText(this.title);
		}
	}

	/** 计算对话框宽度，取屏幕短边的80%
	 * @return 对话框宽度 */
	private int getDialogWidth() {
		Display d = getWindow().getWindowManager().getDefaultDisplay();
		int limitWidth =
				Math.min(d.getHeight(), d.getWidth());
		return (int) (0.8 * limitWidth);
	}

	/** 初始化界面数据 */
	private void initViews() {
		titleView = (TextView) findViewById(R.id.dcn_tv_title);
		messageView = (TextView) findViewById(R.id.dcn_tv_content);

		positiveButton = (Button) findViewById(R.id.dcn_btn_positive);
		positiveButton.setOnClickListener(new PositiveClickListener(this));

		negativeButton = (Button) findViewById(R.id.dcn_btn_negative);
		negativeButton.setOnClickListener(new NegativeClickListener(this));

		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
			titleView.setVisibility(View.VISIBLE);
		} else {
			titleView.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(message)) {
			messageView.setText(message);
			messageView.setVisibility(View.VISIBLE);
		} else {
			messageView.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(positiveText) && positiveListener != null) {
			positiveButton.setText(positiveText);
			positiveButton.setVisibility(View.VISIBLE);
			if (retrySeconds > 0) {
				StringBuilder sb = new StringBuilder();
				sb.append(positiveText).append(
						context.getString(R.string.dcn_init_retry_1,
								retrySeconds));
				positiveButton.setText(sb.toString());
				timerHandler.removeMessages(MSG_TICK);
				timerHandler.sendEmptyMessageDelayed(MSG_TICK, 1000);
			}

		} else {
			positiveButton.setVisibility(View.GONE);
		}
	}

	/** 设置对话框的按钮
	 * @param text 按钮名称
	 * @param listener 点击事件
	 * @see #setPositiveButton(String, int, DialogInterface.OnClickListener) */
	private void setPositiveButton(String text,
			DialogInterface.OnClickListener listener) {
		setPositiveButton(text, 0, listener);
	}

	/** 设置对话框的按钮
	 * @param text 按钮名称
	 * @param retrySeconds 超时时间，单位为秒
	 * @param listener 点击事件 */
	public final void setPositiveButton(String text, int retrySeconds,
			DialogInterface.OnClickListener listener) {
		// Only stored; onCreate reads these, so call this before the dialog is first shown. A
		// retrySeconds of 0 or less shows the plain text with no countdown.
		this.positiveText = text;
		this.retrySeconds = retrySeconds;
		this.positiveListener = listener;
	}

	/**
	 * 构造方法
	 * 
	 * @param context 上下文对象
	 */
	public TimerAlertDialog(Context context) {
		this(context, R.style.dcn_dialog_login);
	}

	private TimerAlertDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	/** @see Dialog#onCreate(android.os.Bundle) 重写此方法以显示指定的布局 */
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dcn_alert_with_timer_dialog);

		// 获取窗口对象
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		Display d = getWindow().getWindowManager().getDefaultDisplay();
		int limitWidth =
				Math.min(d.getHeight(), d.getWidth());
		// Width is 80 percent of the shorter screen side: on a 1080 by 1920 display the shorter
		// side is 1080 and the dialog is 864 pixels wide.
		lp.width = (int) (0.8 * limitWidth);
		getWindow().setAttributes(lp);

		// 创建处理对象
		createTimerHandler();

		// 初始化界面数据
		titleView = (TextView) findViewById(R.id.dcn_tv_title);
		messageView = (TextView) findViewById(R.id.dcn_tv_content);

		positiveButton = (Button) findViewById(R.id.dcn_btn_positive);
		positiveButton.setOnClickListener(new PositiveClickListener(this));

		negativeButton = (Button) findViewById(R.id.dcn_btn_negative);
		negativeButton.setOnClickListener(new NegativeClickListener(this));

		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
			titleView.setVisibility(View.VISIBLE);
		} else {
			titleView.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(message)) {
			messageView.setText(message);
			messageView.setVisibility(View.VISIBLE);
		} else {
			messageView.setVisibility(View.GONE);
		}

		// The positive button appears only when it has both text and a listener; otherwise it is
		// hidden and no countdown starts.
		if (!TextUtils.isEmpty(positiveText) && positiveListener != null) {
			positiveButton.setText(positiveText);
			positiveButton.setVisibility(View.VISIBLE);
			if (retrySeconds > 0) {
				StringBuilder sb = new StringBuilder();
				// Button text becomes positiveText followed by dcn_init_retry_1 formatted with the
				// remaining seconds.
				sb.append(positiveText).append(
						context.getString(R.string.dcn_init_retry_1,
								retrySeconds));
				positiveButton.setText(sb.toString());
				// Dropping any pending tick first keeps a single tick chain running if this code
				// runs again.
				timerHandler.removeMessages(MSG_TICK);
				timerHandler.sendEmptyMessageDelayed(MSG_TICK, 1000);
			}

		} else {
			positiveButton.setVisibility(View.GONE);
		}

		setOnDismissListener(new DismissListener(this));
		setOnCancelListener(new CancelListener(this));

	}

	/** 设置对话框的标题
	 * @param resId 标题资源ID */
	@Override
	public final void setTitle(int resId) {
		// Only the text changes here; if the title was empty at onCreate, the title view stays
		// hidden.
		this.title = context.getString(resId);
		if (titleView != null) {
			titleView.setText(title);
		}
	}
}
