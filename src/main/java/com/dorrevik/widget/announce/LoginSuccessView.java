/*
 * Wraps an inflated layout that shows the username followed by a welcome text, with each part in
 * its own foreground color.
 */
package com.dorrevik.widget.announce;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrevik.util.R;

public final class LoginSuccessView extends LinearLayout {
	public LoginSuccessView(Context context, String username) {
		super(context);
		View layout = LayoutInflater.from(context).inflate(
				R.layout.dcn_login_success, null);
		TextView messageTV = (TextView) layout.findViewById(R.id.dcn_name);
		int[] foregroundColorSpanIndex = new int[2];
		ForegroundColorSpan nameColorSpan = new ForegroundColorSpan(context
				.getResources().getColor(R.color.dcn_login_name_color));
		ForegroundColorSpan welcomeColorSpan = new ForegroundColorSpan(context
				.getResources().getColor(R.color.dcn_login_welcom_color));
		String suffix = context.getString(R.string.dcn_login_welcom);
		String message = username + suffix;
		// message begins with username, so this index is always 0.
		foregroundColorSpanIndex[0] = message.indexOf(username);
		// lastIndexOf finds the suffix itself even when the username also contains its text.
		foregroundColorSpanIndex[1] = message.lastIndexOf(suffix);
		// Example: a 3-character username and a 5-character suffix give a name span over 0..3 and
		// a welcome span over 3..8.
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
				message);
		// EXCLUSIVE_INCLUSIVE makes text inserted at a span's end take on that span's color.
		spannableStringBuilder.setSpan(nameColorSpan,
				foregroundColorSpanIndex[0], foregroundColorSpanIndex[0]
						+ username.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		spannableStringBuilder.setSpan(welcomeColorSpan,
				foregroundColorSpanIndex[1], foregroundColorSpanIndex[1]
						+ suffix.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		// username plus suffix is empty only when both parts are empty; otherwise the colored text
		// is shown.
		if (!TextUtils.isEmpty(message)) {
			messageTV.setText(spannableStringBuilder);
			messageTV.setVisibility(View.VISIBLE);
		} else {
			messageTV.setVisibility(View.GONE);
		}
		this.addView(layout);
	}

}
