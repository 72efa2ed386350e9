package com.dorrevik.ui.login;

import com.dorrevik.widget.prompt.PromptListener;

/**
 * Listener for the phone login verify prompt: stores the typed verify code in verifyToken and
 * sends the phone + SMS code login again.
 */
final class PhoneLoginVerifyListener implements PromptListener {
	final PhoneCodeLoginCallback owner;
	private final String phone;
	private final String smsCode;

	PhoneLoginVerifyListener(PhoneCodeLoginCallback owner, String phone, String smsCode) {
		this.owner = owner;
		
		this.phone = phone;
		this.smsCode = smsCode;
	}

	@Override
	public void onConfirm(String verifyCode) {
		// hide the previous dialog component
		if (owner.owner.dialogHolder != null && owner.owner.dialogHolder.isShowing()) {
			owner.owner.dialogHolder.dismiss();
		}

		// Stored before loginByPhone runs, so the repeated login with the same phone and SMS code
		// goes out with this code set.
		owner.owner.verifyToken = verifyCode;
		owner.owner.loginByPhone(phone, smsCode);
	}
}
