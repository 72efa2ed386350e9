/*
 * Each start command fetches the current user's system messages once and counts the unread ones.
 * It saves the messages and that count to the local database and passes the count to the Dorrevik
 * instance. Every path ends with stopSelf(startId), so the service stops once its latest start has
 * finished. START_NOT_STICKY keeps the system from restarting it after it is killed.
 */
package com.dorrevik.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.dorrevik.Dorrevik;
import com.dorrevik.android.base.data.DataCallback;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.to.AccountItem;
import com.dorrevik.to.MessageList;
import com.dorrevik.to.SystemMsg;
import com.dorrevik.url.DataRequest;
import com.dorrevik.url.UrlBuilder;
import com.dorrevik.util.Util;

/**
 * 定时拉取当前用户的系统消息：保存消息和未读数，并更新SDK的新消息数
 */
public class PollingService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		AccountItem user = Util.getUserTO(this);
		Uri uri = UrlBuilder.buildMessageListUri(this, user.mid, user.token, 0);
		// A null Uri ends this start without any request.
		if (uri == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		new DataRequest(uri, false, new DataCallback() {
			@Override
			public void onSuccess(Object result) {
				if (result instanceof MessageList && ((MessageList) result).code == 2000) {
					int unread = 0;
					for (SystemMsg msg : ((MessageList) result).messages) {
						if (!msg.read) {
							unread++;
						}
					}
					DatabaseUtil db = DatabaseUtil.getInstance(PollingService.this);
					db.saveSystemMsgs(((MessageList) result).messages);
					db.saveUnread(unread);
					// The facade may be destroyed or not yet made; then only the database gets the
					// count.
					if (Dorrevik.getInstance() != null) {
						Dorrevik.getInstance().setNewMsgNum(unread, null);
					}
				}
				stopSelf(startId);
			}

			@Override
			public void onFailure(Throwable error) {
				stopSelf(startId);
			}
		}).execute();
		return START_NOT_STICKY;
	}
}
