/*
 * Keeps one floating icon view for the whole process in static state, and adds it to an activity's
 * decor view, hides it or removes it. show and hide move the state between shown and hidden. Once
 * setState sets STATE_EXIT, the icon is removed and show refuses to add it again.
 */
package com.dorrevik.widget.floating;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorrevik.util.R;
import com.dorrevik.util.Util;

/**
 * 悬浮图标：显示在游戏画面之上，点击打开用户中心；退出游戏后不再显示
 */
public final class FloatingWindowManager {

	public static final int STATE_HIDDEN = 0;
	public static final int STATE_SHOWN = 1;
	public static final int STATE_EXIT = 2;

	/** Corners by init location: 0 left top, 1 left bottom, 2 right top, 3 right bottom. */
	private static final int[] CORNERS = {Gravity.LEFT | Gravity.TOP, Gravity.LEFT | Gravity.BOTTOM,
			Gravity.RIGHT | Gravity.TOP, Gravity.RIGHT | Gravity.BOTTOM};

	/**
	 * Only setState leaves STATE_EXIT; hide keeps it, since it lowers only STATE_SHOWN.
	 */
	private static int state = STATE_HIDDEN;
	private static ImageView icon;

	public static int getState() {
		return state;
	}

	public static void setState(int newState) {
		state = newState;
		if (newState == STATE_EXIT) {
			remove();
		}
	}

	/** Shows the icon on the activity, unless the game is exiting; a tap runs onTap. */
	public static void show(Activity activity, int location, View.OnClickListener onTap) {
		if (state == STATE_EXIT) {
			return;
		}
		// A new icon is built when none exists or when it belongs to another activity, and the old
		// one is detached first.
		if (icon == null || icon.getContext() != activity) {
			remove();
			icon = new ImageView(activity);
			icon.setId(R.id.dcn_floating_title_item);
			icon.setImageResource(R.drawable.dcn_bear_normal);
			// The icon is a 48 dp square; location & 3 picks the corner, so a location of 5 maps
			// to 1, left bottom.
			int size = Util.getInt(activity, 48);
			((ViewGroup) activity.getWindow().getDecorView()).addView(icon,
					new FrameLayout.LayoutParams(size, size, CORNERS[location & 3]));
		}
		icon.setOnClickListener(onTap);
		icon.setVisibility(View.VISIBLE);
		state = STATE_SHOWN;
	}

	public static void hide() {
		if (icon != null) {
			icon.setVisibility(View.GONE);
		}
		if (state == STATE_SHOWN) {
			state = STATE_HIDDEN;
		}
	}

	public static void remove() {
		if (icon != null && icon.getParent() != null) {
			((ViewGroup) icon.getParent()).removeView(icon);
		}
		icon = null;
	}
}
