/*
 * Bound to one LoadMoreLayout; its onClick is empty, so a tap starts no request.
 */
package com.dorrevik.widget.base;

import android.view.View;

/** 未注册重试回调时重试按钮的点击事件：没有可重试的请求 <br>
 * {@link RetryClickListener} */
final class RetryClickListener implements View.OnClickListener {
	final LoadMoreLayout layout;

	RetryClickListener(LoadMoreLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void onClick(View v) {
	}
}
