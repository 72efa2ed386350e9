package com.dorrevik.ui.login;

import com.dorrevik.widget.prompt.PromptListener;

/**
 * 提示对话框的回调
 * 
 *
 */
final class LoginDialogListener implements PromptListener {

	LoginDialogListener(LoginResultTask owner) {
		this.owner = owner;
	}
	
	final LoginResultTask owner;

	@Override
	public final void onConfirm(String content) {
		// Only a prompt that is showing is dismissed, so a dismissed or cleared prompt is skipped.
		if (owner.owner.callback.controller.dialogHolder != null
				&& owner.owner.callback.controller.dialogHolder.isShowing()) {
			owner.owner.callback.controller.dialogHolder.dismiss();
		}
		// The confirmed text is stored before the login starts again, which sends it.
		owner.owner.callback.controller.verifyToken = content;
		owner.owner.callback.controller.startLogin(
				owner.owner.callback.controller.lastAutoLogin);
	}

}
