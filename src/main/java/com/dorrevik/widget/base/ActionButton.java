/*
 * Builds a centered container holding one Button, sized by Util.getInt for 200 by 42 and styled
 * with the unchosen title text colour and a drawable background. Callers change only its label and
 * click handler, through the two setters, which forward straight to that inner button.
 */
package com.dorrevik.widget.base;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dorrevik.util.R;
import com.dorrevik.util.Util;

/**
 * 自定义的按钮组件，此按钮可以设置名称，回调事件
 */
final class ActionButton extends LinearLayout {

	/** 按钮组件 */
	private Button button;

	/**
	 * 构造方法
	 * 
	 * @param context 上下文对象
	 */
	public ActionButton(Context context) {
		super(context);
		setGravity(Gravity.CENTER);

		// Both sizes are whatever Util.getInt returns for 200 and 42, and the LayoutParams built
		// from them fix the button at that size.
		int width = Util.getInt(context, 200);
		int height = Util.getInt(context, 42);

		button = new Button(context);
		LinearLayout.LayoutParams lp =
				new LinearLayout.LayoutParams(width, height);
		button.setLayoutParams(lp);
		button.setGravity(Gravity.CENTER);
		button.setTextSize(Util.getTextSize(context, 18));
		button.setTextColor(getResources().getColor(
				R.color.dcn_title_button_unchoosed));
		button.setBackgroundResource(R.drawable.dcn_select_login_button_lh);
		addView(button);
	}

	/**
	 * 设置按钮回调事件
	 * @param listener 回调事件
	 */
	public final void setButtonClickListener(View.OnClickListener listener) {
		// Each call replaces the previous handler, since a View keeps only one click listener.
		button.setOnClickListener(listener);

	}

	/**
	 * 设置按钮的名称
	 * @param text 按钮的名称
	 * 
	 */
	public final void setButtonText(String text) {
		button.setText(text);
	}
}
