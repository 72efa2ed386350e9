/*
 * Holds the three TextViews of one message row, so MessageAdapter can reuse them from the row's
 * tag.
 */
package com.dorrevik.ui.ucenter;

import android.widget.TextView;

final class MessageViewHolder {

	final MessageAdapter adapter;

	TextView titleView;

	TextView contentView;

	TextView dateView;

	MessageViewHolder(MessageAdapter adapter) {
		this.adapter = adapter;
	}
}
