/*
 * Handles a login response on the UI thread according to its code. Code 2001 shows the response in
 * a prompt dialog held by the controller, reusing the held one when present; confirming goes back
 * to login through LoginDialogListener. Code 2000 stores the response as the current user and
 * finishes login. Code 3048 reopens the login dialog with the password and message. Any other code
 * warns, shows the login view and reports 2001 to the listener. Success and the general failure
 * both drop the held prompt, so the next 2001 builds a new one; 3048 keeps it.
 */
package com.dorrevik.ui.login;

import android.text.TextUtils;
import android.view.View;

import com.dorrevik.LoginInfo;
import com.dorrevik.to.AccountItem;
import com.dorrevik.to.DialogResponse;
import com.dorrevik.to.ResTO;
import com.dorrevik.util.R;
import com.dorrevik.widget.prompt.PromptDialog;

/**
 * 登录返回后,将该任务提交给UI线程,执行后续处理
 * 
 *
 */
final class LoginResultTask implements Runnable {

	LoginResultTask(LoginResultDispatchTask owner, ResTO response, String account,
			boolean remember, String password) {
		this.owner = owner;
		this.response = response;
		this.account = account;
		this.remember = remember;
		this.password = password;
	}
	
	final LoginResultDispatchTask owner;
	private final ResTO response;
	private final String account;
	private final String password;
	private final boolean remember;

	@Override
	public final void run() {
		if (response.code == 2001) {
			// A 2001 response must be a DialogResponse, or this cast throws ClassCastException.
			DialogResponse dialogResponse = (DialogResponse) response;
			if (owner.callback.controller.dialogHolder != null) {
				owner.callback.controller.dialogHolder.setResponse(dialogResponse);
			} else {
				owner.callback.controller.dialogHolder = new PromptDialog(
						owner.callback.controller.activity, R.style.dcn_dialog_login,
						dialogResponse);
			}
			// The listener is set on every prompt so confirming always refers to this task's
			// account and password.
			owner.callback.controller.dialogHolder.setPromptListener(new LoginDialogListener(this));
			owner.callback.controller.dialogHolder.show();
		} else if (response.code == 2000) {
			/**
			 * 登录成功
			 */
			owner.callback.controller.currentUser = (AccountItem) response;
			// The typed account and the remember flag are copied onto the returned item before
			// onLoginSuccess receives it.
			owner.callback.controller.currentUser.loginAccount = account;
			owner.callback.controller.currentUser.rememberPassword = remember;
			owner.callback.controller.onLoginSuccess(
					owner.callback.controller.currentUser);
			// 清空提示对话框的持有
			if (owner.callback.controller.dialogHolder != null) {
				owner.callback.controller.dialogHolder = null;
			}
		} else if(response.code==3048){
			owner.callback.controller.showLoginDialog(password, response.message);
		} else {
			// 登录失败
			if (!TextUtils.isEmpty(response.message)) {
				owner.callback.controller.showWarning(response.message);
			} else {
				owner.callback.controller
						.showWarning(owner.callback.controller.activity
								.getString(R.string.dcn_login_failed));
			}

			owner.callback.controller.rootView.setVisibility(View.VISIBLE);
			if (owner.callback.controller.listener != null) {
				// The listener hears 2001 as the failure code here, the same code the error task
				// reports, while a server response with code 2001 opens a prompt instead.
				owner.callback.controller.listener.callback(
						2001, new LoginInfo(
								response.message));
			}

			// 清空提示对话框的持有
			if (owner.callback.controller.dialogHolder != null) {
				owner.callback.controller.dialogHolder = null;
			}
		}
	}

}
