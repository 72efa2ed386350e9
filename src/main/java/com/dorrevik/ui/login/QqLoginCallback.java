/*
 * Handles the server reply to a QQ login. Code 2000 stores the AccountItem as currentUser, fills
 * the name and password fields from it and calls onLoginSuccess. Code 3048 reopens the login
 * dialog with an empty first argument and the server message. Other codes show code and message in
 * a long toast, or the login-failed warning when the message is empty. Each outcome, request
 * failure included, ends by hiding progress and calling resetState.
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
 * The callback when the QQ login request is finished.
 */
final class QqLoginCallback implements DataCallback {
	final LoginRegisterDialog owner;

	QqLoginCallback(LoginRegisterDialog owner) {
		this.owner = owner;
	}

	private void handleQqLoginResponse(ResTO res) {
        if (res.code == 2000L) {
            owner.currentUser = (AccountItem) res;
            owner.nameEdit.setText(owner.currentUser.userName);
            owner.passwordEdit.setText(owner.currentUser.password);

            owner.onLoginSuccess(owner.currentUser);
        } else if (res.code == 3048L) {
        	owner.showLoginDialog("", res.message);
		} else {
            if (!TextUtils.isEmpty(res.message)) {
                Util.showToastLong(owner.activity, res.code + res.message);
            } else {
                owner.showWarning(owner.activity.getString(R.string.dcn_login_failed));
            }
        }

        owner.hideProgress();
        // set the state as initial
        owner.resetState();
    }
	

	@Override
	public void onFailure(Throwable error) {
		// hide the progress indicator, if any
		owner.hideProgress();

		// show message to notify that the operation is failed
		owner.showWarning(owner.activity.getString(R.string.dcn_login_failed));

		if (owner.listener != null) {
			// Only the failure path notifies the listener, with code 2001; a null error yields an
			// empty message.
			String message = (error != null) ? error.getMessage() : "";
			owner.listener.callback(2001, new LoginInfo(message));
		}

		// set the state as initial
		owner.resetState();
	}

	@Override
	public void onSuccess(Object result) {
		ResTO res = (ResTO) result;

        if (res.code == 2000L) {
            owner.currentUser = (AccountItem) res;
            owner.nameEdit.setText(owner.currentUser.userName);
            owner.passwordEdit.setText(owner.currentUser.password);

            owner.onLoginSuccess(owner.currentUser);
        } else if (res.code == 3048L) {
        	owner.showLoginDialog("", res.message);
		} else {
            if (!TextUtils.isEmpty(res.message)) {
                // res.code + res.message is a long joined to a String, so the number sits directly
                // before the text with no separator: code 5 with message "x" shows "5x".
                Util.showToastLong(owner.activity, res.code + res.message);
            } else {
                owner.showWarning(owner.activity.getString(R.string.dcn_login_failed));
            }
        }

        owner.hideProgress();
        // set the state as initial
        owner.resetState();
	}
}
