/*
 * Runs on the UI thread after a failed login and first shows a login-failed warning. When a login
 * listener is set, it makes the login view visible again, restores the default password text if
 * none was typed, and reports code 2001 with the error message. It clears the static loginRunning
 * flag last, whether or not a listener exists, so another login can start.
 */
package com.dorrevik.ui.login;

import android.text.TextUtils;
import android.view.View;

import com.dorrevik.LoginInfo;
import com.dorrevik.util.R;

/**
 * 当登录失败时的相应处理
 * 
 *
 */
final class LoginErrorDisplayTask implements Runnable {
	
	LoginErrorDisplayTask(LoginErrorTask owner, Throwable error, String password) {
		this.owner = owner;
		this.error = error;
		this.password = password;
	}
	
	final LoginErrorTask owner;
	private final Throwable error;
	private final String password;

	@Override
	public final void run() {
		owner.owner.controller.showWarning(
				owner.owner.controller.activity.getString(R.string.dcn_login_failed));
		if (owner.owner.controller.listener != null) {
			// msg stays "" when no error was passed, but getMessage itself may still return null.
			String msg = "";
			if (error != null) {
				msg = error.getMessage();
			}
			owner.owner.controller.rootView.setVisibility(View.VISIBLE);
			// An empty typed password resets the password field to its default hint.
			if (TextUtils.isEmpty(password)) {
				owner.owner.controller.passwordEdit
						.setText(owner.owner.controller.placeholderPassword);
			}

			owner.owner.controller.listener.callback(
					2001, new LoginInfo(msg));
		}
		LoginRegisterDialog.loginRunning = false;
	}

}
