/*
 * Dialog on the platform no-title theme that, on creation and whenever updateLayout is called,
 * sets its window width and height to the current display size in pixels read from the context's
 * resources.
 */
package com.dorrevik.widget.base;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 全屏的对话框实现
 * {@link FullScreenDialog}
 */
public final class FullScreenDialog extends BackKeyDialog {

	/** 上下文对象 */
	private Context context;

	/** 构造方法
	 * 
	 * @param context 上下文对象 */
	public FullScreenDialog(Context context) {
		super(context, android.R.style.Theme_NoTitleBar);
		this.context = context;
	}

	/** 设置对话框为全屏 */
	private void applyFullScreen() {
		// 获取窗口对象
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		DisplayMetrics dms =
				context.getResources().getDisplayMetrics();
		// The existing window attributes are edited and then written back with setAttributes,
		// since changing lp alone does not update the window.
		lp.width = dms.widthPixels;
		lp.height = dms.heightPixels;
		getWindow().setAttributes(lp);
	}

	/** 重新按屏幕尺寸设置为全屏 */
	public final void updateLayout() {
		applyFullScreen();
	}

	/** 设置对话框为全屏 */
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		applyFullScreen();
	}
}
