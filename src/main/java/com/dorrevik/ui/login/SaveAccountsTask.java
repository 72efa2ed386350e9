/*
 * When run, saves the current user's drogue map, drogue list and user fields to storage.
 * owner.currentUser must already be set, as after a successful login, or the first read throws
 * NullPointerException.
 */
package com.dorrevik.ui.login;

import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.util.Util;

/**
 * 将账号存入磁盘的任务
 * 
 *
 */
final class SaveAccountsTask implements Runnable {

	SaveAccountsTask(LoginRegisterDialog owner) {
		this.owner = owner;
	}

	final LoginRegisterDialog owner;

	@Override
	public final void run() {
		Util.saveDroguesMaps(owner.activity, owner.currentUser.drogueMap);
		Util.saveDrogues(owner.activity, owner.currentUser.drogueList);
		DatabaseUtil.getInstance(owner.activity).updateUserFields(
				owner.currentUser.userFields);
	}

}
