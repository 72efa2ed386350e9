/*
 * Receives the result of a verification-code request made from a LoginRegisterDialog and updates
 * that dialog. On code 2000 it moves the phone registration page to the code-entry page, shows a
 * success warning and starts a CountdownTimer on the button of the page now showing. Any other
 * code, or a failure, shows a warning and reports 2001 with the message to the dialog's listener.
 * Every path hides the progress indicator first and refreshes the view last.
 */
package com.dorrevik.ui.login;

import android.text.TextUtils;

import com.dorrevik.LoginInfo;
import com.dorrevik.android.base.data.DataCallback;
import com.dorrevik.to.ResTO;
import com.dorrevik.util.CountdownTimer;
import com.dorrevik.util.R;

final class CountdownCallback implements DataCallback {

    final LoginRegisterDialog page;

    CountdownCallback(LoginRegisterDialog page) {
        this.page = page; 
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
            // The page switch runs before the timer checks, so after a phone registration the
            // timer runs on resendSmsText.
            if (page.currentPage == page.phoneRegisterContent) {
                page.switchPage(page.phoneVerCodeLayout);
            }

            page.showWarning(page.activity.getString(R.string.dcn_send_code_success));
            if (page.currentPage == page.phoneLoginContent) {
                new CountdownTimer(page.activity, page.getCodeButton).start();
            } else if (page.currentPage == page.phoneVerCodeLayout) {
                new CountdownTimer(page.activity, page.resendSmsText).start();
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
