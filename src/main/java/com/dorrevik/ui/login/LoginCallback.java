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
	private final boolean forceRefresh;
	private final String openId;

	LoginCallback(LoginRegisterDialog controller, boolean autoLogin,
			String account, String openId) {
		this.controller = controller;
		this.autoLogin = autoLogin;
		this.account = account;
		this.forceRefresh = false;
		this.openId = openId;
	}

	/**
	 * The pending timeout is cancelled before the result is processed, so a late timeout cannot
	 * report failure after a successful response.
	 */
	private void dispatchResult(ResTO response) {
		// remove pending 'login timeout' message
		controller.handler
				.removeMessages(100025);

		new Thread(new LoginResultTask2(this, autoLogin, response, account, forceRefresh, openId))
				.start();
	}

	@Override
	public final void onFailure(Throwable t) {
		new StringBuilder("mLoginReqCount enter = ").append(LoginRegisterDialog.savedLoginMode);
		// A failure schedules a new attempt through message 100015 three seconds later, until
		// savedLoginMode reaches DEFAULT_LOGIN_MODE. After that the counter resets and the error
		// is reported.
		if (LoginRegisterDialog.savedLoginMode < LoginRegisterDialog.DEFAULT_LOGIN_MODE) {
			// loginRunning is cleared so the retried login can set it again.
			LoginRegisterDialog.loginRunning = false;
			LoginRegisterDialog.savedLoginMode ++;
			controller.handler.sendEmptyMessageDelayed(
					100015, 3000L);
			controller.handler
					.removeMessages(100025);
			return;
		} else {
			LoginRegisterDialog.savedLoginMode = 0;
			if (controller.dialogHolder != null) {
				controller.dialogHolder = null;
			}
		}
		new Thread(new LoginErrorTask(this, autoLogin, t,
				openId)).start();
	}

	@Override
	public final void onSuccess(Object response) {
		dispatchResult((ResTO) response);
	}

}
