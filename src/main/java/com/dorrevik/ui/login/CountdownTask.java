package com.dorrevik.ui.login;

final class CountdownTask extends QqLoginListener {
	final LoginRegisterDialog owner;

	CountdownTask(LoginRegisterDialog owner) {
		super(owner);
		this.owner = owner;
	}
	

	@Override
	protected void onTokenReceived() {
		owner.fetchQqUserInfo();
	}
}
