/*
 * Runs when the login/register dialog is cancelled. It first removes pending handler messages
 * 100023, 100015, 100025 and 100016 so they do not fire after the cancel. Then, only if the static
 * loggedIn flag is false and a listener is set, it reports code 2002 with the localized cancel
 * text.
 */
package com.dorrevik.ui.login;

import android.app.Activity;
import android.content.DialogInterface;

import com.dorrevik.LoginInfo;
import com.dorrevik.util.R;

/**
 * The listener is used to handle the cancel of a dialog.
 */
final class CancelListener implements DialogInterface.OnCancelListener {
	
	final LoginRegisterDialog owner;
	private final Activity activity;

	CancelListener(LoginRegisterDialog owner, Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		// handle the cancel operation
		owner.handler.removeMessages(100023);
		owner.handler.removeMessages(100015);
		owner.handler.removeMessages(100025);
		owner.handler.removeMessages(100016);
		
		if (!LoginRegisterDialog.loggedIn && owner.listener != null) {
			String message = this.activity.getString(R.string.dcn_cancel_login);
			owner.listener.callback(2002, 
					new LoginInfo(message));
		}
	}
}
