/*
 * Handles the reply to a register request and retries when the request fails. While the static
 * requestRetryCount is below MAX_REQUEST_RETRIES, a failure resets state, increments the count and
 * schedules handler message 100016 after 3000 ms. At the limit, the count returns to zero, a
 * register-failed warning is shown and 2001 is reported to the listener. A code-2000 reply takes
 * the password from namePasswordEdit, fills the login fields and calls onLoginSuccess; other codes
 * only warn. resetState runs on every path.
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
 * The callback when retry-register request is finished.
 */
final class RegisterRetryCallback implements DataCallback {
	final LoginRegisterDialog owner;

	RegisterRetryCallback(LoginRegisterDialog owner) {
		this.owner = owner;
	}

	private void handleRegisterResult(ResTO result) {
		if (result.code != 2000L) {
			if (!TextUtils.isEmpty(result.message)) {
				owner.showWarning(result.message);
			} else {
				owner.showWarning(owner.activity.getString(R.string.dcn_register_failed));
			}

			owner.hideProgress();
		} else {
			owner.hideProgress();
			Util.showToast(owner.activity, owner.activity.getString(R.string.dcn_register_success));
			owner.currentUser = (AccountItem) result;
			owner.currentUser.password = owner.namePasswordEdit.getText().toString();

			owner.nameEdit.setText(owner.currentUser.userName);
			owner.passwordEdit.setText(owner.currentUser.password);
			owner.onLoginSuccess(owner.currentUser);
		}

		// set the state as initial
		owner.resetState();
	}

	@Override
	public void onFailure(Throwable error) {
		// If the limit were 3, failures seen with counts 0, 1 and 2 each schedule a retry, and the
		// fourth failure, seeing 3, gives up. The count is static, so every dialog instance shares
		// it, and the success path here leaves it unchanged.
		if (LoginRegisterDialog.requestRetryCount < LoginRegisterDialog.MAX_REQUEST_RETRIES) {
			owner.resetState();

			LoginRegisterDialog.requestRetryCount++;// 网络错误重试
			owner.handler.sendEmptyMessageDelayed(100016, 3000);
		} else {
			LoginRegisterDialog.requestRetryCount = 0;
			// hide the progress indicator, if any
			owner.hideProgress();

			// show message to notify that the operation is failed
			owner.showWarning(owner.activity.getString(R.string.dcn_register_failed));

			if (owner.listener != null) {
				String message = (error != null) ? error.getMessage() : "";
				owner.listener.callback(2001,
						new LoginInfo(message));
			}

			// set the state as initial
			owner.resetState();
		}
	}

	@Override
	public void onSuccess(Object result) {
		ResTO res = (ResTO) result;

		if (res.code != 2000L) {
			if (!TextUtils.isEmpty(res.message)) {
				owner.showWarning(res.message);
			} else {
				owner.showWarning(owner.activity.getString(R.string.dcn_register_failed));
			}

			owner.hideProgress();
		} else {
			owner.hideProgress();
			Util.showToast(owner.activity, owner.activity.getString(R.string.dcn_register_success));
			owner.currentUser = (AccountItem) res;
			owner.currentUser.password = owner.namePasswordEdit.getText().toString();

			owner.nameEdit.setText(owner.currentUser.userName);
			owner.passwordEdit.setText(owner.currentUser.password);
			owner.onLoginSuccess(owner.currentUser);
		}

		// set the state as initial
		owner.resetState();
	}
}
