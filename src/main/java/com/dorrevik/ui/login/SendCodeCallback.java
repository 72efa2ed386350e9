/*
 * Handles the reply to a request from LoginRegisterDialog. On code 2000 it continues by account
 * type: 1 calls registerByName, 2 calls sendSmsCode, and 3 calls sendEmailVerification with the
 * stored account; other types do nothing more. Any other code, or a failure, shows a warning,
 * using the server message when there is one, and reports 2001 to the dialog's listener. Every
 * path hides the progress indicator first and refreshes the view last.
 */
package com.dorrevik.ui.login;

import android.text.TextUtils;

import com.dorrevik.LoginInfo;
import com.dorrevik.android.base.data.DataCallback;
import com.dorrevik.to.ResTO;
import com.dorrevik.util.R;

final class SendCodeCallback implements DataCallback {

    final LoginRegisterDialog page;

    private final int accountType;

    private final String account;

    SendCodeCallback(LoginRegisterDialog page, int accountType, String account) {
        this.page = page;
        this.accountType = accountType;
        this.account = account;
    }

    private void handleSendCodeResult(ResTO t) {
        page.hideProgress();
        if (t.code != 2000) {
            if (!TextUtils.isEmpty(t.message)) {
                page.showWarning(t.message);
            } else {
                page.showWarning(page.activity.getString(R.string.dcn_send_code_failed));
            }

            if (page.listener != null) {
                page.listener.callback(2001, new LoginInfo(t.message));
            }
        } else {
            if (1 == accountType) {
                page.registerByName();
            } else if (2 == accountType) {
                page.sendSmsCode();
            } else if (3 == accountType) {
                page.sendEmailVerification(account);
            }
        }

        page.updateViewContent();
    }

    @Override
    public final void onFailure(Throwable t) {
        page.hideProgress();
        page.showWarning(page.activity.getString(R.string.dcn_send_code_failed));
        if (page.listener != null) {
            String msg = "";
            // A null throwable leaves the message empty, while a throwable without a message
            // passes null to LoginInfo.
            if (t != null) {
                msg = t.getMessage();
            }
            page.listener.callback(2001, new LoginInfo(msg));
        }
        page.updateViewContent();
    }

    @Override
    public final void onSuccess(Object t) {
        ResTO result = (ResTO) t;
        handleSendCodeResult(result);
    }
}
