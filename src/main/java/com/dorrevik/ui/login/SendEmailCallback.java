/*
 * Handles the reply to a send-email request. Code 2000 switches the dialog to emailNoticeLayout,
 * shows the email-sent text and starts a CountdownTimer on resendEmailText. Any other code, or a
 * request failure, shows a warning (the server message or the send-code-failed text) and reports
 * 2001 to the owner's listener. Progress is hidden first, and both callbacks end by dismissing the
 * waiting dialog and calling updateViewContent.
 */
package com.dorrevik.ui.login;

import android.text.TextUtils;

import com.dorrevik.LoginInfo;
import com.dorrevik.android.base.data.DataCallback;
import com.dorrevik.to.ResTO;
import com.dorrevik.util.CountdownTimer;
import com.dorrevik.util.R;

/**
 * The callback when sending an email request finished.
 */
final class SendEmailCallback implements DataCallback {
	final LoginRegisterDialog owner;

	SendEmailCallback(LoginRegisterDialog owner) {
		this.owner = owner;
	}

	private void handleSendEmailResponse(ResTO result) {
    	owner.hideProgress();
        
        if (result.code == 2000L) {
        	owner.switchPage(owner.emailNoticeLayout);
            owner.showWarning(owner.activity.getString(R.string.dcn_send_email_success));
            new CountdownTimer(owner.activity, 
            		owner.resendEmailText).start();
        } else {
            if (!TextUtils.isEmpty(result.message)) {
                owner.showWarning(result.message);
            } else {
                owner.showWarning(owner.activity.getString(R.string.dcn_send_code_failed));
            }

            if (owner.listener != null) {
                owner.listener.callback(2001, new LoginInfo(result.message));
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
			// A null error gives an empty message; a non-null error without a message passes null
			// on.
			String message = (error != null) ? error.getMessage() : "";
			owner.listener.callback(2001, new LoginInfo(message));
		}

		owner.dismissWaitingDialog();
		owner.updateViewContent();
	}

	@Override
	public void onSuccess(Object result) {
		ResTO res = (ResTO) result;

    	owner.hideProgress();
        
        if (res.code == 2000L) {
        	owner.switchPage(owner.emailNoticeLayout);
            owner.showWarning(owner.activity.getString(R.string.dcn_send_email_success));
            // A new CountdownTimer on resendEmailText is created for each code-2000 reply; nothing
            // here keeps or stops an earlier one.
            new CountdownTimer(owner.activity, 
            		owner.resendEmailText).start();
        } else {
            if (!TextUtils.isEmpty(res.message)) {
                owner.showWarning(res.message);
            } else {
                owner.showWarning(owner.activity.getString(R.string.dcn_send_code_failed));
            }

            if (owner.listener != null) {
                owner.listener.callback(2001, new LoginInfo(res.message));
            }
        }
        
        owner.dismissWaitingDialog();
        owner.updateViewContent();
	}
}
