/*
 * Runs on the UI thread after a login timeout: it makes the login root view visible again and, if
 * a listener is set, reports code 2001 with the localized timeout warning wrapped in a LoginInfo.
 */
package com.dorrevik.ui.login;

import android.view.View;

import com.dorrevik.LoginInfo;
import com.dorrevik.util.R;

final class LoginTimeoutTask implements Runnable {

	final LoginMessageHandler handler;

	LoginTimeoutTask(LoginMessageHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void run() {
		handler.controller.rootView.setVisibility(View.VISIBLE);
		if (handler.controller.listener != null) {
			String hint = handler.controller.activity
					.getString(R.string.dcn_login_timeout_warning);
			handler.controller.listener
					.callback(
							2001,
							new LoginInfo(
									hint));
		}
	}
}
