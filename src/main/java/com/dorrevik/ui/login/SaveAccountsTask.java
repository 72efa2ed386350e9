package com.dorrevik.ui.login;

import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.util.Util;

/**
 * 将账号存入磁盘的任务
 * 
 *
 */
final class SaveAccountsTask implements Runnable {

	SaveAccountsTask(LoginRegisterDialog activity) {
		this.activity = activity;
	}

	final LoginRegisterDialog activity;

	@Override
	public final void run() {
		// Runs off the UI thread; currentUser must be set before posting this task.
		Util.saveDroguesMaps(activity.activity, activity.currentUser.drogueMap);
		Util.saveDrogues(activity.activity, activity.currentUser.drogueList);
		DatabaseUtil.getInstance(activity.activity).updateUserFields(
				activity.currentUser.userFields);
	}

}
