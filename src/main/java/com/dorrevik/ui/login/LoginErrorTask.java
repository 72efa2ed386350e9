/*
 * Starts failed-login handling and then posts LoginErrorDisplayTask to the UI thread with the same
 * error and password. A manual login hides the progress first. For an auto login the waiting
 * dialog is dismissed instead.
 */
package com.dorrevik.ui.login;

/**
 * 登录失败时关闭进度提示,并将错误处理提交给UI线程
 * 
 *
 */
final class LoginErrorTask implements Runnable {

	LoginErrorTask(LoginCallback owner, boolean autoLogin, Throwable error,
			String password) {
		this.owner = owner;
		this.autoLogin = autoLogin;
		this.error = error;
		this.password = password;
	}

	final LoginCallback owner;
	private final boolean autoLogin;
	private final Throwable error;
	private final String password;

	@Override
	public final void run() {
		// 登录失败或者返回异常
		if (autoLogin) {
			// When dismissWaitingDialog returns false, the task stops here, so no warning is shown
			// and loginRunning is left unchanged.
			if (!owner.controller.dismissWaitingDialog()) {
				return;
			}
		} else {
			owner.controller.hideProgress();
		}

		owner.controller.activity.runOnUiThread(new LoginErrorDisplayTask(this,
				error, password));
	}

}
