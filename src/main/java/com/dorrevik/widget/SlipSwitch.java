/*
 * A view that starts off, flips a boolean on each click, swaps its background to the matching on
 * or off drawable, and reports the new state to an optional listener.
 */
package com.dorrevik.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dorrevik.util.R;

/**
 * 滑动开关：点击切换开/关，默认关
 */
public class SlipSwitch extends View implements View.OnClickListener {

	/**
	 * False until the first click; only onClick changes it.
	 */
	private boolean state;
	private SwitchListener listener;

	public SlipSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundResource(R.drawable.dcn_slipswitch_off);
		setOnClickListener(this);
	}

	public void setOnSwitchListener(SwitchListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		state = !state;
		setBackgroundResource(state ? R.drawable.dcn_slipswitch_on : R.drawable.dcn_slipswitch_off);
		if (listener != null) {
			listener.onSwitchChanged(this, state);
		}
	}
}
