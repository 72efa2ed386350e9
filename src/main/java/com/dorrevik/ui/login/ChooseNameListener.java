package com.dorrevik.ui.login;

import com.dorrevik.widget.prompt.PromptListener;

/**
 * Listener for choosing username for the prompt dialog
 */
final class ChooseNameListener implements PromptListener {
	final UserLoginCallback owner;
	private final String username;
	private final String password;

	ChooseNameListener(UserLoginCallback owner, String username, String password) {
		this.owner = owner;
		
		this.username = username;
		this.password = password;
	}

	@Override
	public void onConfirm(String name) {
		// hide the previous dialog component
		if (owner.owner.dialogHolder != null && owner.owner.dialogHolder.isShowing()) {
			owner.owner.dialogHolder.dismiss();
		}

		owner.owner.verifyToken = name;
		owner.owner.loginByPhone(username, password);
	}
}
