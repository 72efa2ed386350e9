/*
 * Supplies list rows for system messages. Each row shows a message's title, its HTML-rendered
 * content and its publish time, dimmed to half opacity on a read background once the message is
 * read. Rows are recycled through a MessageViewHolder stored as the view's tag, so the three
 * TextView lookups happen only when a row is first inflated. The list is kept by reference, so
 * read flags that MessageListDialog changes show after notifyDataSetChanged.
 */
package com.dorrevik.ui.ucenter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrevik.to.SystemMsg;
import com.dorrevik.util.R;

import java.util.List;

final class MessageAdapter extends BaseAdapter {

	private Context context;

	private LayoutInflater inflater;

	private List<SystemMsg> messages;

	public MessageAdapter(Context context, List<SystemMsg> messages) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.messages = messages;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are shown.
		return messages == null ? 0 : messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages == null ? null : messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, not message ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageViewHolder holder = null;
		if (null == convertView) {
			holder = new MessageViewHolder(this);
			// Inflated without a parent, and the holder is attached as the tag so a recycled row
			// skips the lookups below.
			convertView = inflater.inflate(R.layout.dcn_ucenter_message_item,
					null);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.dcn_ucenter_message_tv_title);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.dcn_ucenter_message_tv_content);
			holder.dateView = (TextView) convertView
					.findViewById(R.id.dcn_ucenter_message_tv_date);
			convertView.setTag(holder);
		} else {
			holder = (MessageViewHolder) convertView.getTag();
		}
		SystemMsg message = (SystemMsg) getItem(position);

		// Both branches set alpha and background, because a recycled row may still carry the other
		// state.
		if (message.read) {
			holder.titleView.setAlpha(0.5f);
			holder.contentView.setAlpha(0.5f);
			holder.dateView.setAlpha(0.5f);
			convertView
					.setBackgroundResource(R.drawable.dcn_ucenter_message_bg_read);
		} else {
			holder.titleView.setAlpha(1.0f);
			holder.contentView.setAlpha(1.0f);
			holder.dateView.setAlpha(1.0f);
			convertView
					.setBackgroundResource(R.drawable.dcn_ucenter_message_bg_unread);
		}

		holder.titleView.setText(message.title);
		// The content is parsed as HTML, so markup in it is rendered rather than shown as text.
		holder.contentView.setText(Html.fromHtml(message.content));
		holder.dateView.setText(message.publishTime);
		return convertView;
	}
}
