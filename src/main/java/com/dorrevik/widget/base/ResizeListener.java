package com.dorrevik.widget.base;

/**
 * 更新事件
 * 
 * {@link ResizeListener}
 */
public abstract interface ResizeListener {
	
	/** 更新
	 * 
	 * @param w 更新后的宽
	 * @param h 更新后的高
	 * @param oldw 原有的宽
	 * @param oldh 原有的高 */
	public abstract void onResize(int w, int h, int oldw, int oldh);
	
}
