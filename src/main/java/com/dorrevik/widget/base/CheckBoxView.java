/*
 * Draws a check box as a horizontal row: a square plain View, whose background drawable shows the
 * state, followed by a single-line text label. The constructor must build the box first, because
 * the label's margin and the first icon update depend on it. It then registers
 * CheckBoxClickListener on the whole row, so a tap anywhere on the row goes to that handler. The
 * checked flag and the two drawable ids are the shared state, and every change to either of them
 * goes through updateIcon.
 */
package com.dorrevik.widget.base;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrevik.util.R;
import com.dorrevik.util.Util;

/**
 * 复选框组件<br>
 * {@link CheckBoxView}
 */
public final class CheckBoxView extends LinearLayout {
	/** 上下文 */
	private Context context;
	
	/** 是否选中 */
	boolean checked;
	/** 图标尺寸 */
	private int iconSize;
	/** 已选中的资源ID */
	private int checkedResId;
	/** 未选中的资源ID */
	private int uncheckedResId;
	/** 监听器 */
	Action listener;
	/** 复选框组件 */
	private View checkBox;
	/** 文本标签的视图组件 */
	private TextView labelView;

	/**
	 * 构造方法
	 * 
	 * @param context 上下文对象
	 * @param checked 是否选中
	 */
	private CheckBoxView(Context context, boolean checked) {
		super(context);
		this.context = context;
		this.checked = checked;
		setGravity(Gravity.CENTER_VERTICAL);

		// 构造点击对象
		initBox();
		// 创建单选框
		createLabel();

		// Needs checkBox from initBox, and sets the background for the checked value passed to the
		// constructor.
		updateIcon();

		setOnClickListener(new CheckBoxClickListener(this));
	}

	/** 初始化单选框 */
	private void initBox() {
		this.checkedResId = R.drawable.dcn_login_checkbox_choosed;
		this.uncheckedResId = R.drawable.dcn_login_checkbox;
		checkBox = new View(context);
		// Kept in a field because createLabel uses it for the label margin, so initBox has to run
		// before createLabel.
		iconSize = Util.getInt(context, 16);
		LinearLayout.LayoutParams lp =
				new LinearLayout.LayoutParams(iconSize, iconSize);
		checkBox.setLayoutParams(lp);
		addView(checkBox);
	}

	/** 创建复选文本 */
	private void createLabel() {
		labelView = new TextView(context);
		LinearLayout.LayoutParams lp =
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
		labelView.setLayoutParams(lp);
		// The margin is set on the same params object the label already holds, so it still
		// applies; with an iconSize of 32 pixels the gap is 16.
		lp.leftMargin = iconSize / 2;
		labelView.setTextColor(getResources().getColor(
				R.color.dcn_title_button_choosed));
		labelView.setTextSize(Util.getTextSize(context, 18));
		labelView.setSingleLine(true);
		labelView.setGravity(Gravity.CENTER_VERTICAL);
		addView(labelView);
	}

	/** 更新图标 */
	private void updateIcon() {
		if (checked) {
			checkBox.setBackgroundResource(checkedResId);
		} else {
			checkBox.setBackgroundResource(uncheckedResId);
		}
	}

	/**
	 * 设置标签名称
	 * @param text 标签名称
	 */
	private void setLabelText(String text) {
		labelView.setText(text);
	}

	/**
	 * 设置标签尺寸
	 * @param textSize 标签尺寸
	 */
	private void setLabelSize(int textSize) {
		labelView.setTextSize(textSize);
	}

	/** 判断是否选中
	 * @return 是否选中 */
	private boolean isChecked() {
		return checked;
	}

	/** 设置是否选中
	 * @param checked 是否选中
	 * */
	private void setChecked(boolean checked) {
		this.checked = checked;
		updateIcon();
	}

	/** 设置图标资源ID
	 * @param checkedResId 已选中的资源ID
	 * @param uncheckedResId 未选中的资源ID */
	private void setIconResources(int checkedResId, int uncheckedResId) {
		this.checkedResId = checkedResId;
		this.uncheckedResId = uncheckedResId;
		updateIcon();
	}

	/** 监听器
	 * @param listener 事件 */
	private void setOnCheckListener(Action listener) {
		this.listener = listener;
	}

}
