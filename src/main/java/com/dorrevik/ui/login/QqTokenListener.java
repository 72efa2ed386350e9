/*
 * When QqLoginListener reports a received token, calls the owner's fetchQqUserInfo.
 */
package com.dorrevik.ui.login;

final class QqTokenListener extends QqLoginListener {
	final LoginRegisterDialog owner;

	QqTokenListener(LoginRegisterDialog owner) {
		super(owner);
		this.owner = owner;
	}
	

	@Override
	protected void onTokenReceived() {
		owner.fetchQqUserInfo();
	}
}
