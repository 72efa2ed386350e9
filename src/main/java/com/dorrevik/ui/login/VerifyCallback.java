/*
 * Receives the answer entered in the remark PromptDialog and dismisses that dialog if it is still
 * showing. It then resends the same account id, AccountInfo and remark through
 * AccountListAdapter.saveRemark, so the reply reaches a new RemarkUpdateCallback.
 */
package com.dorrevik.ui.login;

import com.dorrevik.to.AccountInfo;
import com.dorrevik.widget.prompt.PromptListener;

final class VerifyCallback implements PromptListener {

    final RemarkUpdateCallback callback;

    private final long accountId;

    private final AccountInfo account;

    private final String remark;

    VerifyCallback(RemarkUpdateCallback c, long accountId, AccountInfo account, String remark) {
        callback = c;
        this.accountId = accountId;
        this.account = account;
        this.remark = remark;
    }

    @Override
    public final void onConfirm(String answer) {
        if (callback.adapter.dialog != null && callback.adapter.dialog.isShowing()) {
            callback.adapter.dialog.dismiss();
        }
        callback.adapter.saveRemark(accountId, account, remark, answer);
    }
}
