/*
 * Horizontal row showing an inflated progress layout, in a square of Util.getInt for 30, beside a
 * fixed waiting text.
 */
package com.dorrevik.widget.base;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrevik.util.R;
import com.dorrevik.util.Util;

/**
 * 加载中的提示视图<br>
 * {@link LoadingView}
 */
final class LoadingView extends LinearLayout {

	/**
	 * 构造方法
	 * 
	 * @param context 上下文对象
	 */
	public LoadingView(Context context) {
		super(context);
		setGravity(Gravity.CENTER_VERTICAL);

		int length = Util.getInt(context, 30);
		// Inflated with a null parent, so any layout params on the XML root are dropped and the
		// explicit square params below are what size it.
		View progress =
				LayoutInflater.from(context).inflate(R.layout.dcn_layout_progress,
						null);
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(length, length);
		lp1.leftMargin = Util.getInt(context, 20);
		progress.setLayoutParams(lp1);
		addView(progress);
		
		TextView tip = new TextView(context);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The text reuses the progress margin, so the gap before the text equals the gap before
		// the progress view.
		lp2.leftMargin = lp1.leftMargin;
		tip.setLayoutParams(lp2);
		addView(tip);
		
		tip.setTextSize(Util.getTextSize(context, 20));
		tip.setTextColor(getResources().getColor(R.color.dcn_title_button_unchoosed));
		tip.setText("正在加载数据，请稍候...");

	}
}
