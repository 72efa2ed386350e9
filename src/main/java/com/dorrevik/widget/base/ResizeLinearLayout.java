package com.dorrevik.widget.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 自定义的线性对象，监听容器大小变化。<br>
 */
public class ResizeLinearLayout extends LinearLayout {
	/**
	 * The field is public, so outside code sets it directly; it is null until set.
	 */
	public ResizeListener resizeListener;

	private ResizeLinearLayout(Context context) {
		super(context);
	}

	public ResizeLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ResizeLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置变化事件监听器
	 * @param resizeListener 变化事件
	 */
	private void setResizeListener(ResizeListener resizeListener) {
		this.resizeListener = resizeListener;
	}

	/** 
	 * @see android.view.View#onSizeChanged
	 * @param w 更新后的宽
	 * @param h 更新后的高
	 * @param oldw 之前的宽
	 * @param oldh 之前的高
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The listener runs after the parent handles the size change, so the view already has its
		// new size.
		super.onSizeChanged(w, h, oldw, oldh);
		// Without a listener, size changes are ignored.
		if (null != resizeListener) {
			resizeListener.onResize(w, h, oldw, oldh);
		}
	}
}
