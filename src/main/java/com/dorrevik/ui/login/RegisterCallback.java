/*
 * Handles the server reply to a register request. Progress is hidden first. Code 2000 stores the
 * AccountItem as currentUser and toasts the register-success text; only when its action equals
 * "login" does it copy userName into nickName and call onLoginSuccess. Any other code, or a
 * request failure, shows a warning (the server message or the send-code-failed text) and reports
 * 2001 to the owner's listener. onSuccess and onFailure both end by dismissing the waiting dialog
 * and calling updateViewContent.
 */
package com.dorrevik.ui.login;

import android.text.TextUtils;

import com.dorrevik.LoginInfo;
import com.dorrevik.android.base.data.DataCallback;
import com.dorrevik.to.AccountItem;
import com.dorrevik.to.ResTO;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;

/**
 * The callback when register request is finished.
 */
final class RegisterCallback implements DataCallback {
	final LoginRegisterDialog owner;

	RegisterCallback(LoginRegisterDialog owner) {
		this.owner = owner;
	}
	
	private void handleRegisterResponse(ResTO info) {
        owner.hideProgress();
        
        if (info.code == 2000L) {
            owner.currentUser = (AccountItem) info;
            Util.showToast(owner.activity, owner.activity.getString(R.string.dcn_register_success));
            
            // log in directly when the server marks the action as "login"
            if ("login".equals(owner.currentUser.action)) {
            	owner.currentUser.nickName = owner.currentUser.userName;
            	owner.onLoginSuccess(owner.currentUser);
            }
        } else {
            if (!TextUtils.isEmpty(info.message)) {
                owner.showWarning(info.message);
            } else {
                owner.showWarning(owner.activity.getString(R.string.dcn_send_code_failed));
            }

            if (owner.listener != null) {
                owner.listener.callback(2001, new LoginInfo(info.message));
            }
        }

        owner.dismissWaitingDialog();
    }
	

	@Override
	public void onFailure(Throwable error) {
		// hide the progress indicator, if any
		owner.hideProgress();

		// show message to notify that the operation is failed
		owner.showWarning(owner.activity.getString(R.string.dcn_send_code_failed));

		if (owner.listener != null) {
			String message = (error != null) ? error.getMessage() : "";
			owner.listener.callback(2001, new LoginInfo(message));
		}

		owner.dismissWaitingDialog();
		owner.updateViewContent();
	}

	@Override
	public void onSuccess(Object result) {
		ResTO info = (ResTO) result;

        owner.hideProgress();
        
        if (info.code == 2000L) {
            // The cast assumes a code-2000 reply is an AccountItem. When its action is not
            // "login", or is null, currentUser is set but onLoginSuccess is not called.
            owner.currentUser = (AccountItem) info;
            Util.showToast(owner.activity, owner.activity.getString(R.string.dcn_register_success));
            
            // log in directly when the server marks the action as "login"
            if ("login".equals(owner.currentUser.action)) {
            	// Nickname is set from the user name before login completes, as in the phone-code
            	// login path.
            	owner.currentUser.nickName = owner.currentUser.userName;
            	owner.onLoginSuccess(owner.currentUser);
            }
        } else {
            if (!TextUtils.isEmpty(info.message)) {
                owner.showWarning(info.message);
            } else {
                owner.showWarning(owner.activity.getString(R.string.dcn_send_code_failed));
            }

            // The raw server message is passed even when empty or null, while the warning above
            // used the fallback text.
            if (owner.listener != null) {
                owner.listener.callback(2001, new LoginInfo(info.message));
            }
        }

        owner.dismissWaitingDialog();
        owner.updateViewContent();
	}
}
