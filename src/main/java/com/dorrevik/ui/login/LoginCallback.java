/*
 * Receives the outcome of a login request and passes it to worker threads: a success is cast to
 * ResTO and handed to LoginResultDispatchTask, while a failure either schedules a retry through
 * the controller's handler or, once retries run out, starts LoginErrorTask. The success path and
 * the retry branch both remove message 100025, which LoginMessageHandler treats as the login
 * timeout. The retry counter and the loginRunning flag are static fields of LoginRegisterDialog,
 * shared by every callback.
 */
package com.dorrevik.ui.login;

import com.dorrevik.android.base.data.DataCallback;
import com.dorrevik.to.ResTO;


/**
 * 登陆信息的回调函数
 */
final class LoginCallback implements DataCallback {

	final LoginRegisterDialog controller;
	private final boolean autoLogin;
	private final String account;
	private final boolean rememberPassword;
	private final String password;

	LoginCallback(LoginRegisterDialog controller, boolean autoLogin,
			String account, String password) {
		this.controller = controller;
		this.autoLogin = autoLogin;
		this.account = account;
		// Always false here, so every dispatched result carries rememberPassword as false.
		this.rememberPassword = false;
		this.password = password;
	}

	private void dispatchResult(ResTO response) {
		// remove pending 'login timeout' message
		controller.handler
				.removeMessages(100025);

		new Thread(new LoginResultDispatchTask(this, autoLogin, response, account, rememberPassword, password))
				.start();
	}

	@Override
	public final void onFailure(Throwable t) {
		// A failure schedules a new attempt through message 100015 three seconds later, until
		// requestRetryCount reaches MAX_REQUEST_RETRIES. After that the counter resets and the error
		// is reported.
		if (LoginRegisterDialog.requestRetryCount < LoginRegisterDialog.MAX_REQUEST_RETRIES) {
			// With a limit of 2, the first and second failures each schedule a retry, and the
			// third resets the counter to 0 and reports the error.
			LoginRegisterDialog.loginRunning = false;
			LoginRegisterDialog.requestRetryCount ++;
			controller.handler.sendEmptyMessageDelayed(
					100015, 3000L);
			// The retry branch also drops the pending timeout, so the timeout cannot fire while
			// the retry is waiting.
			controller.handler
					.removeMessages(100025);
			return;
		} else {
			LoginRegisterDialog.requestRetryCount = 0;
			if (controller.dialogHolder != null) {
				controller.dialogHolder = null;
			}
		}
		new Thread(new LoginErrorTask(this, autoLogin, t,
				password)).start();
	}

	@Override
	public final void onSuccess(Object response) {
		dispatchResult((ResTO) response);
	}

}
