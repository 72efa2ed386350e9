/*
 * Runs on a worker thread started by LoginCallback. It closes the waiting indicator and, if the
 * login is still marked running, posts a LoginResultTask with the response and credentials to the
 * UI thread.
 */
package com.dorrevik.ui.login;

import com.dorrevik.to.ResTO;

final class LoginResultDispatchTask implements Runnable {

	final LoginCallback callback;
	private final boolean autoLogin;
	private final ResTO response;
	private final String account;
	private final boolean rememberPassword;
	private final String password;

	LoginResultDispatchTask(LoginCallback callback, boolean autoLogin,
			ResTO response, String account, boolean rememberPassword, String password) {
		this.callback = callback;
		this.autoLogin = autoLogin;
		this.response = response;
		this.account = account;
		this.rememberPassword = rememberPassword;
		this.password = password;
	}

	@Override
	public final void run() {
		// close waiting dialog first
		if (autoLogin) {
			// A false return stops here, so no result is delivered and loginRunning stays set.
			if (!callback.controller
					.dismissWaitingDialog())
				return;
		} else {
			callback.controller.hideProgress();
		}
		// Shared with the timeout in LoginMessageHandler, which clears it too, so once the timeout
		// has fired the result is not delivered.
		if (LoginRegisterDialog.loginRunning) {
			callback.controller.activity
					.runOnUiThread(new LoginResultTask(this,
							response, account, rememberPassword, password));
			// Cleared right after posting, so the flag is already false when LoginResultTask runs.
			LoginRegisterDialog.loginRunning = false;
		}
	}
}
