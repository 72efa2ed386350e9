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
 * The callback when the user login request is finished.
 */
final class UserLoginCallback implements DataCallback {
	final LoginRegisterDialog owner;
	private final String username;
	private final String password;

	UserLoginCallback(LoginRegisterDialog owner, String username, String password) {
		this.owner = owner;
		
		this.username = username;
		this.password = password;
	}
	
	private void handleUserLoginResult(ResTO result) {
        
        new StringBuilder().append("result.msg_code = ").append(result.code);
        if (result.code == 2001L && result instanceof DialogResponse) {
            DialogResponse temInfo = (DialogResponse) result;
            if (owner.dialogHolder != null) {
                owner.dialogHolder.setResponse(temInfo);
            } else {
                owner.dialogHolder = new PromptDialog(owner.activity, R.style.dcn_dialog_login, temInfo);
            }
            // set the listener for the dialog component
            owner.dialogHolder.setPromptListener(new ChooseNameListener(this, username, password));
            owner.dialogHolder.show();

        } else if (result.code == 2000L) {
            owner.currentUser = (AccountItem) result;
            owner.currentUser.nickName = owner.currentUser.userName;
            owner.currentUser.extra = ((AccountItem) result).extra;
            new StringBuilder().append("success mUser token= ").append(owner.currentUser.token);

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
		
        new StringBuilder().append("result.msg_code = ").append(res.code);
        if (res.code == 2001L && res instanceof DialogResponse) {
            DialogResponse temInfo = (DialogResponse) res;
            if (owner.dialogHolder != null) {
                owner.dialogHolder.setResponse(temInfo);
            } else {
                owner.dialogHolder = new PromptDialog(owner.activity, R.style.dcn_dialog_login, temInfo);
            }
            // set the listener for the dialog component
            owner.dialogHolder.setPromptListener(new ChooseNameListener(this, username, password));
            owner.dialogHolder.show();

        } else if (res.code == 2000L) {
            owner.currentUser = (AccountItem) res;
            owner.currentUser.nickName = owner.currentUser.userName;
            owner.currentUser.extra = ((AccountItem) res).extra;
            new StringBuilder().append("success mUser token= ").append(owner.currentUser.token);

            owner.onLoginSuccess(owner.currentUser);

            if (owner.dialogHolder != null) {
                owner.dialogHolder = null;
            }
        } else {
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
