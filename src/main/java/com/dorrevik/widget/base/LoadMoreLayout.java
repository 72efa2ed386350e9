/*
 * Footer that stacks an ActionButton and a LoadingView vertically, both hidden at first, and shows
 * one at a time: the spinner while loading, or the button labelled for loading more or for retry.
 * Each show method rebinds the button's click handler. It uses the listener registered through the
 * matching setter or, when none was set, a LoadMoreClickListener or RetryClickListener built with
 * this layout. So the setters must run before the show call they affect.
 */
package com.dorrevik.widget.base;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrevik.util.R;
import com.dorrevik.util.Util;

/**
 * 加载控件
 * {@link LoadMoreLayout}
 */
public final class LoadMoreLayout extends LinearLayout {

	/** 执行动作的按钮组件 */
	private ActionButton actionButton;

	/** 加载视图组件 */
	private LoadingView loadingView;

	/** 加载回调事件 */
	private View.OnClickListener loadListener;

	/** 重试回调事件 */
	private View.OnClickListener retryListener;

	/**
	 * 构造方法
	 * @param context 上下文对象
	 */
	private LoadMoreLayout(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		setBackgroundColor(getResources().getColor(R.color.dcn_info_bg));

		// One height, from Util.getInt for 60, is shared by the loading row and the button row.
		int height = Util.getInt(context, 60);

		actionButton = new ActionButton(context);
		addView(actionButton);

		loadingView = new LoadingView(context);
		loadingView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, height));
		addView(loadingView);

		// Replaces the params addView gave the button, making it fill the width at the shared
		// height.
		actionButton.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, height));
		actionButton.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
	}

	/** 展示加载视图 */
	private void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
		actionButton.setVisibility(View.GONE);
	}

	/** 注册加载回调事件
	 * @param listener 回调事件 */
	private void setLoadListener(View.OnClickListener listener) {
		this.loadListener = listener;
	}

	/**
	 * 展示“加载更多”按钮
	 * <p>
	 * 应用于点击加载更多数据的场景
	 * </p>
	 */
	private void showLoadMore() {
		loadingView.setVisibility(View.GONE);
		actionButton.setVisibility(View.VISIBLE);
		actionButton.setButtonText("加载更多信息...");
		// A new fallback listener is created on every call while no load listener is registered.
		if (loadListener != null) {
			actionButton.setButtonClickListener(loadListener);
		} else {
			actionButton.setButtonClickListener(new LoadMoreClickListener(this));
		}
	}

	/** 注册重试回调事件
	 * @param listener 回调事件 */
	private void setRetryListener(View.OnClickListener listener) {
		this.retryListener = listener;
	}

	/** 展示重试按钮 */
	private void showRetry() {
		loadingView.setVisibility(View.GONE);
		actionButton.setButtonText("加载失败，点击重试...");
		actionButton.setVisibility(View.VISIBLE);
		if (retryListener != null) {
			actionButton.setButtonClickListener(retryListener);
		} else {
			actionButton.setButtonClickListener(new RetryClickListener(this));
		}
	}
}
