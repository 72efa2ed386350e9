/*
 * Handles the server reply to a remark update sent by AccountListAdapter.saveRemark. On code 2001
 * the reply is cast to DialogResponse and shown in the adapter's shared PromptDialog, which is
 * reused if present. Its VerifyCallback resends the same remark with the entered answer. On code
 * 2000 a toast reports success or failure from the result flag; on success the remark is also
 * written into the cached AccountInfo and the list is redrawn. Other codes toast the server
 * message.
 */
package com.dorrevik.ui.login;

import com.dorrevik.android.base.data.DataCallback;
import com.dorrevik.to.AccountInfo;
import com.dorrevik.to.AnswerResTO;
import com.dorrevik.to.DialogResponse;
import com.dorrevik.to.ResTO;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;
import com.dorrevik.widget.prompt.PromptDialog;

final class RemarkUpdateCallback implements DataCallback {

    final AccountListAdapter adapter;

    private final AccountInfo account;

    private final String remark;

    private final long accountId;

    RemarkUpdateCallback(AccountListAdapter adapter, AccountInfo account, String remark, long accountId) {
        this.adapter = adapter;
        this.account = account;
        this.remark = remark;
        this.accountId = accountId;
    }

    private void handleResult(ResTO t) {
        if (t.code == 2001) {
            DialogResponse result = (DialogResponse) t;
            VerifyCallback callback = new VerifyCallback(this, accountId, account, remark);
            if (adapter.dialog != null) {
                adapter.dialog.setResponse(result);
            } else {
                adapter.dialog = new PromptDialog(adapter.owner.context, R.style.dcn_dialog_login, result);
            }
            adapter.dialog.setPromptListener(callback);
            adapter.dialog.show();
        } else if (t.code == 2000) {
            AnswerResTO result = (AnswerResTO) t;
            if (result.result) {
                String msg = adapter.owner.context.getString(R.string.dcn_change_answer_success);
                Util.showToast(adapter.owner.context, msg);
                // Changing the shared AccountInfo object is what makes getView show the new remark
                // after notifyDataSetChanged; nothing is reloaded.
                account.remark = remark;
                if (adapter.owner.adapter != null) {
                    adapter.owner.adapter.notifyDataSetChanged();
                }
            } else {
                String msg = adapter.owner.context.getString(R.string.dcn_change_answer_failed);
                Util.showToast(adapter.owner.context, msg);
            }
            // Dropping the reference after a final outcome makes the next 2001 reply build a fresh
            // PromptDialog; the dialog itself is not dismissed here.
            if (adapter.dialog != null) {
                adapter.dialog = null;
            }
        } else {
            Util.showToast(adapter.owner.context, t.message);
            if (adapter.dialog != null) {
                adapter.dialog = null;
            }
        }
    }

    @Override
    public final void onFailure(Throwable t) {
        String msg = adapter.owner.context.getString(R.string.dcn_change_answer_failed);
        Util.showToast(adapter.owner.context, msg);
        if (adapter.dialog != null) {
            adapter.dialog = null;
        }
    }

    @Override
    public final void onSuccess(Object t) {
        ResTO result = (ResTO) t;
        handleResult(result);
    }
}
