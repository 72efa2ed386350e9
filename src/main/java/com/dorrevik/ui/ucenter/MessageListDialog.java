/*
 * Builds the user-center message list. The constructor inflates the layout, loads every stored
 * system message from the local database into a MessageAdapter, and registers
 * MessageListBackListener on the supplied dialog. The ids of messages that are unread at load time
 * are collected into unreadIds. Tapping a message only flips its read flag in memory and lowers
 * the count. Leaving by the back button or the back key with a network connected marks every id in
 * unreadIds read, on the server and locally, whether it was tapped or not.
 */
package com.dorrevik.ui.ucenter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrevik.Dorrevik;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.to.AccountItem;
import com.dorrevik.to.SystemMsg;
import com.dorrevik.url.DataRequest;
import com.dorrevik.url.UrlBuilder;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;
import com.dorrevik.widget.base.BackKeyDialog;

import java.util.ArrayList;
import java.util.List;

public final class MessageListDialog implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	Context context;
	private LayoutInflater inflater;
	private BackKeyDialog dialog;
	private View rootView;
	private ListView listView;
	private TextView emptyView;
	private TextView countDesc;
	private TextView titleView;
	private View menuGroup;
	private Button backButton;
	/**
	 * Read once in the constructor, and supplies mid and token for the status update.
	 */
	AccountItem userInfo;
	private MessageAdapter adapter;
	private int totalCount;
	private int unreadCount;
	/**
	 * Filled once in loadMessages and not changed by taps, so it holds every message that was
	 * unread when the list opened.
	 */
	List<Long> unreadIds;

	public MessageListDialog(Context context, BackKeyDialog dialog) {
		this.context = context;
		this.dialog = dialog;
		this.inflater = LayoutInflater.from(this.context);
		this.userInfo = Util.getUserTO(this.context);
		initViews();
		// Must follow initViews, because it uses listView, emptyView and countDesc.
		loadMessages();
		this.dialog.setBackListener(new MessageListBackListener(this));
	}

	private void initViews() {
		this.rootView = inflater
				.inflate(R.layout.dcn_ucenter_message_list, null);
		this.listView = (ListView) rootView.findViewById(android.R.id.list);
		this.emptyView = (TextView) rootView.findViewById(android.R.id.empty);
		this.countDesc = (TextView) rootView.findViewById(R.id.dcn_msg_cnt_desc);

		this.titleView = (TextView) rootView
				.findViewById(R.id.dcn_actionbar_tv_title);
		this.titleView.setText(R.string.dcn_navi_menu_message);

		this.backButton = (Button) rootView
				.findViewById(R.id.dcn_actionbar_btn_back_game);
		this.backButton.setOnClickListener(this);

		this.menuGroup = rootView.findViewById(R.id.dcn_actionbar_menu_group);
		// INVISIBLE hides the menu but keeps its space in the action bar.
		this.menuGroup.setVisibility(View.INVISIBLE);
	}

	private void loadMessages() {
		DatabaseUtil dbUtil = DatabaseUtil.getInstance(context);
		List<SystemMsg> messages = dbUtil.getSystemMsgs();
		this.adapter = new MessageAdapter(this.context, messages);
		this.listView.setAdapter(this.adapter);
		this.listView.setEmptyView(emptyView);
		this.listView.setOnItemClickListener(this);
		this.totalCount = messages.size();
		this.unreadIds = new ArrayList<Long>();
		for (int i = 0; i < totalCount; ++i) {
			SystemMsg msg = messages.get(i);
			if (!msg.read)
				unreadIds.add(msg.id);
		}
		this.unreadCount = unreadIds.size();
		this.updateUnreadCount();
	}
	
	private void updateUnreadCount() {
		if (countDesc != null) {
			// The second number is the read count. For example, 10 messages with 3 unread gives 3
			// and 7.
			countDesc.setText(context.getString(R.string.dcn_ucenter_unread_msg_cnt, unreadCount, totalCount - unreadCount));
		}
	}

	public View getRootView() {
		return rootView;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.dcn_actionbar_btn_back_game) {
			// Without a network, the dialog closes and nothing is marked read.
			if (Util.hasConnectedNetwork(context)) {
				// 将刚才未读的消息设置为已读
				Uri uri = UrlBuilder.buildUpdateMessageStatusUri(context,
						userInfo.mid, userInfo.token, unreadIds);
				DataRequest dataReq = new DataRequest(uri, false, null);
				dataReq.execute();
				DatabaseUtil.getInstance(context).markSystemMsgsRead(unreadIds);
				Dorrevik.getInstance().setNewMsgNum(0, null);
			}
			dialog.dismiss();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position >= 0 && adapter != null) {
			SystemMsg msg = (SystemMsg) adapter.getItem(position);
			// Only the first tap on an unread message lowers unreadCount, so repeated taps cannot
			// push it below the number of messages still unread.
			if (!msg.read) {
				msg.read = true;
				unreadCount --;
				updateUnreadCount();
			}
			// Redraws the rows so the tapped message takes the dimmed read style.
			adapter.notifyDataSetChanged();
		}
	}

}
