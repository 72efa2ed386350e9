package com.dorrevik.ui.login;

import android.os.Message;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * Forwards the result of a Tencent UI operation to the dialog's handler.
 */
final class QqUserInfoListener implements IUiListener {
	
	final LoginRegisterDialog owner;

	QqUserInfoListener(LoginRegisterDialog owner) {
		this.owner = owner;
	}
	

	@Override
	public void onCancel() {
	}
	

	@Override
	public void onComplete(Object response) {
		// The response is posted to the dialog's handler with what 100026. Cancel and error post
		// nothing.
		Message msg = new Message();
		msg.obj = response;
		msg.what = 100026;
		owner.handler.sendMessage(msg);
	}
	
	@Override
	public void onError(UiError res) {
	}

}
