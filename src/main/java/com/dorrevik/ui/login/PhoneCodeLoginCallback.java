/*
 * Handles the server reply to a phone-number plus SMS-code login. Code 2001 with a DialogResponse
 * shows a PromptDialog, reusing the owner's dialogHolder when present, and gives it a
 * PhoneLoginVerifyListener built from this callback and the stored phone and code. Code 2000
 * stores the AccountItem as currentUser and calls onLoginSuccess. Any other code, or a request
 * failure, shows a warning and reports 2001 to the owner's listener. Those paths also clear
 * dialogHolder, so a later 2001 reply builds a new prompt.
 */
package com.dorrevik.ui.login;

import android.text.TextUtils;

import com.dorrevik.LoginInfo;
import com.dorrevik.android.base.data.DataCallback;
import com.dorrevik.to.AccountItem;
import com.dorrevik.to.DialogResponse;
import com.dorrevik.to.ResTO;
import com.dorrevik.util.R;
import com.dorrevik.widget.prompt.PromptDialog;

/**
 * The callback when the phone + SMS code login request is finished.
 */
final class PhoneCodeLoginCallback implements DataCallback {
	final LoginRegisterDialog owner;
	/**
	 * Phone and code from the request, kept so each PhoneLoginVerifyListener made on a 2001 reply
	 * receives the same values.
	 */
	private final String phone;
	private final String smsCode;

	PhoneCodeLoginCallback(LoginRegisterDialog owner, String phone, String smsCode) {
		this.owner = owner;
		
		this.phone = phone;
		this.smsCode = smsCode;
	}
	
	private void handlePhoneCodeLoginResult(ResTO result) {
        
        if (result.code == 2001L && result instanceof DialogResponse) {
            DialogResponse dialogResponse = (DialogResponse) result;
            if (owner.dialogHolder != null) {
                owner.dialogHolder.setResponse(dialogResponse);
            } else {
                owner.dialogHolder = new PromptDialog(owner.activity, R.style.dcn_dialog_login, dialogResponse);
            }
            // set the listener for the dialog component
            owner.dialogHolder.setPromptListener(new PhoneLoginVerifyListener(this, phone, smsCode));
            owner.dialogHolder.show();

        } else if (result.code == 2000L) {
            owner.currentUser = (AccountItem) result;
            owner.currentUser.nickName = owner.currentUser.userName;

            owner.onLoginSuccess(owner.currentUser);

            if (owner.dialogHolder != null) {
                owner.dialogHolder = null;
            }
        } else {
            if (!TextUtils.isEmpty(result.message)) {
                owner.showWarning(result.message);
            } else {
                owner.showWarning(owner.activity.getString(R.string.dcn_login_failed));
            }

            if (owner.listener != null) {
                owner.listener.callback(2001, new LoginInfo(result.message));
            }

            if (owner.dialogHolder != null) {
                owner.dialogHolder = null;
            }
        }
    }

	@Override
	public void onFailure(Throwable error) {
		// show message to notify that the operation is failed
		owner.showWarning(owner.activity.getString(R.string.dcn_login_failed));

		if (owner.listener != null) {
			// A null error gives an empty message; a non-null error without a message passes null
			// on.
			String message = (error != null) ? error.getMessage() : "";
			owner.listener.callback(2001, new LoginInfo(message));
		}
		
        if (owner.dialogHolder != null) {
            owner.dialogHolder = null;
        }
	}
	

	@Override
	public void onSuccess(Object result) {
		ResTO res = (ResTO) result;
		
        // Because of the instanceof check, a code-2001 reply that is not a DialogResponse falls
        // through to the final else and is treated as a failure.
        if (res.code == 2001L && res instanceof DialogResponse) {
            DialogResponse dialogResponse = (DialogResponse) res;
            if (owner.dialogHolder != null) {
                // An existing prompt is updated with the new response rather than a second
                // PromptDialog being created.
                owner.dialogHolder.setResponse(dialogResponse);
            } else {
                owner.dialogHolder = new PromptDialog(owner.activity, R.style.dcn_dialog_login, dialogResponse);
            }
            // set the listener for the dialog component
            owner.dialogHolder.setPromptListener(new PhoneLoginVerifyListener(this, phone, smsCode));
            owner.dialogHolder.show();

        } else if (res.code == 2000L) {
            // The cast assumes a code-2000 reply is an AccountItem. nickName is overwritten with
            // userName before onLoginSuccess receives the user.
            owner.currentUser = (AccountItem) res;
            owner.currentUser.nickName = owner.currentUser.userName;

            owner.onLoginSuccess(owner.currentUser);

            if (owner.dialogHolder != null) {
                owner.dialogHolder = null;
            }
        } else {
            // An empty server message falls back to the login-failed text for the warning, but the
            // listener still gets the raw res.message.
            if (!TextUtils.isEmpty(res.message)) {
                owner.showWarning(res.message);
            } else {
                owner.showWarning(owner.activity.getString(R.string.dcn_login_failed));
            }

            if (owner.listener != null) {
                owner.listener.callback(2001, new LoginInfo(res.message));
            }

            if (owner.dialogHolder != null) {
                owner.dialogHolder = null;
            }
        }
	}
}
