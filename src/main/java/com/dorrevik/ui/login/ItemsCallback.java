/*
 * Receives the item-list response and acts only when the code is 2000, the result is an
 * AnnouncementList and its list is non-null and non-empty. In that case it posts handler message
 * 100023, carrying that list, after a 100 ms delay. Failures are ignored.
 */
package com.dorrevik.ui.login;

import android.os.Message;

import com.dorrevik.android.base.data.DataCallback;
import com.dorrevik.to.AnnouncementList;
import com.dorrevik.to.ResTO;

import java.util.List;

/**
 * The request callback to get the item list.
 */
final class ItemsCallback implements DataCallback {
	final LoginRegisterDialog owner;

	ItemsCallback(LoginRegisterDialog owner) {
		this.owner = owner;
	}
	
	private void handleItemList(ResTO result) {
        
        if (result.code == 2000L && result instanceof AnnouncementList) {
            AnnouncementList announcementList = (AnnouncementList) result;
            List<?> list = announcementList.announcements;
            if (list != null && list.size() > 0) {
                Message msg = owner.handler.obtainMessage(100023, announcementList.announcements);
                owner.handler.sendMessageDelayed(msg, 100);
            }
        }
    }


	@Override
	public void onFailure(Throwable error) {
		// do not handle the error message directly
	}
	

	@Override
	public void onSuccess(Object result) {
		ResTO res = (ResTO) result;
        
        if (res.code == 2000L && res instanceof AnnouncementList) {
            AnnouncementList announcementList = (AnnouncementList) res;
            List<?> list = announcementList.announcements;
            if (list != null && list.size() > 0) {
                // The list travels as the message's obj. CancelListener removes pending 100023
                // messages, so a cancel within the 100 ms delay drops it.
                Message msg = owner.handler.obtainMessage(100023, announcementList.announcements);
                owner.handler.sendMessageDelayed(msg, 100);
            }
        }
	}
}
