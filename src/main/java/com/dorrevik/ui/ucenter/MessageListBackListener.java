/*
 * Handles the back key for the message list dialog, doing the same update as the back button in
 * MessageListDialog.onClick. With a connected network, it sends the ids collected at load time to
 * the server, marks them read in the local database and sets the new-message count to 0. Without a
 * network, nothing is changed.
 */
package com.dorrevik.ui.ucenter;

import android.net.Uri;

import com.dorrevik.Dorrevik;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.url.DataRequest;
import com.dorrevik.url.UrlBuilder;
import com.dorrevik.util.Util;
import com.dorrevik.widget.base.BackListener;

final class MessageListBackListener implements BackListener {

	final MessageListDialog controller;

	MessageListBackListener(MessageListDialog controller) {
		this.controller = controller;
	}

	@Override
	public final boolean onBack() {
		if (Util.hasConnectedNetwork(controller.context)) {
			// 将刚才未读的消息设置为已读
			Uri uri = UrlBuilder.buildUpdateMessageStatusUri(controller.context,
					controller.userInfo.mid, controller.userInfo.token,
					controller.unreadIds);
			DataRequest dataReq = new DataRequest(uri, false, null);
			dataReq.execute();
			DatabaseUtil.getInstance(controller.context).markSystemMsgsRead(controller.unreadIds);
			Dorrevik.getInstance().setNewMsgNum(0, null);
		}
		// Returns false in every case, whether or not the update ran.
		return false;
	}

}
