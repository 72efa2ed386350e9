/*
 * Bound to one LoadMoreLayout; its onClick is empty, so a tap changes neither the layout nor its
 * content.
 */
package com.dorrevik.widget.base;

import android.view.View;

/** 未注册加载回调时“加载更多”按钮的点击事件：没有可加载的内容 <br>
 * {@link LoadMoreClickListener} */
final class LoadMoreClickListener implements View.OnClickListener {
	final LoadMoreLayout layout;

	LoadMoreClickListener(LoadMoreLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void onClick(View v) {
	}
}
