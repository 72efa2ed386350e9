/*
 * Runs on the handler's thread and routes login-dialog messages by their what code to methods and
 * fields of the LoginRegisterDialog controller. The codes cover the announcement popup, QQ and
 * Sina third-party login results, the retry (100015, posted by LoginCallback on failure), a reset,
 * error handling, filling the name and password fields from a saved AccountItem, and the login
 * timeout 100025. Only 100023 and 100025 return true. Every other code, including unknown ones,
 * returns false even when it was acted on.
 */
package com.dorrevik.ui.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;

import com.dorrevik.to.AccountItem;
import com.dorrevik.to.Announcement;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class LoginMessageHandler implements Handler.Callback {

	final LoginRegisterDialog controller;

	LoginMessageHandler(LoginRegisterDialog controller) {
		this.controller = controller;
	}

	@Override
	public final boolean handleMessage(Message msg) {
		boolean handled = false;
		// msg.obj must be the announcement list to show in the popup.
		if (msg.what == 100023) {
			List<Announcement> announcements = (List<Announcement>) msg.obj;
			controller.showAnnouncementPopup(announcements);
			handled = true;
		} else if (msg.what == 100026
				|| msg.what == 100024 /* sina weibo sso login */) {
			if (msg.what == 100026) {
				// For 100026, msg.obj must be a JSONObject. The QQ login is sent with "0" as its
				// first argument, together with the openid and access token already stored on the
				// controller.
				JSONObject loginResp = (JSONObject) msg.obj;
				// Missing or unreadable fields leave the previous qqNickname/qqGender in place, and the
				// QQ login still goes ahead.
				if (loginResp.has("nickname")) {
					try {
						controller.qqNickname = loginResp
								.getString("nickname");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				if (loginResp.has("gender")) {
					try {
						controller.qqGender = loginResp
								.getString("gender");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				controller.loginByQq("0", controller.qqOpenId,
						controller.qqAccessToken, controller.qqNickname,
						controller.qqGender);
			} else {
				// For 100024, msg.obj is a callback URL string, which parseCallbackUrl turns into
				// a Bundle of its fields.
				String result = (String) msg.obj;
				Bundle loginResp = LoginRegisterDialog
						.parseCallbackUrl(result);
				String code = loginResp.getString("msg_code");
				// The state stays -1 when msg_code is absent or empty. A msg_code of "2000" gives
				// 2000 and logs in, and any other code does nothing.
				int state = -1;
				if (!TextUtils.isEmpty(code)) {
					state = Integer.valueOf(code);
				}
				if (state == 2000) {
					String nick = loginResp.getString("nick");
					String gender = loginResp.getString("gender");
					String openId = loginResp.getString("openid");
					// The Sina login passes an empty string where the QQ login passes its access
					// token.
					controller.loginBySina("0", openId, "", nick, gender);
				}
			}
		} else if (msg.what == 100015) {
			// Reuses lastAutoLogin from the failed attempt, and hides rootView first when that
			// attempt was automatic.
			if (controller.retryDisabled) {
				controller.onRetryDisabled();
			} else {
				if (controller.lastAutoLogin)
					controller.rootView.setVisibility(View.GONE);
				controller.startLogin(controller.lastAutoLogin);
			}
		} else if (msg.what == 100016) {
			controller.resetState();
		} else if (msg.what == 100018) {
			controller.handleLoginError();
		} else if (msg.what == 100013) {
			// 100013 fills both fields, puts the cursor at the end of the name and logs in at once
			// as a manual login. 100014 only fills the fields.
			AccountItem accountItem = (AccountItem) msg.obj;
			controller.nameEdit.setText(accountItem.userName);
			controller.nameEdit.setSelection(accountItem.userName.length());
			controller.passwordEdit.setText(accountItem.password);
			controller.startLogin(false);
		} else if (msg.what == 100014) {
			AccountItem phoneAccount = (AccountItem) msg.obj;
			controller.nameEdit.setText(phoneAccount.userName);
			controller.nameEdit.setSelection(phoneAccount.userName.length());
			controller.passwordEdit.setText(phoneAccount.password);
		} else if (msg.what == 100007) {
			// 100007 also stores the account's encrypted token. When that token is non-empty, the
			// password field ends up showing placeholderPassword instead of the stored password,
			// and this happens after the cursors have been placed.
			AccountItem emailAccount = (AccountItem) msg.obj;
			controller.nameEdit.setText(emailAccount.userName);
			controller.passwordEdit.setText(emailAccount.password);
			controller.encryptedToken = emailAccount.encryptedStr;
			if (controller.passwordEdit.getText() != null) {
				Spannable text = controller.passwordEdit.getText();
				Selection.setSelection(text, text.length());
			}
			if (controller.nameEdit.getText() != null) {
				Spannable text = controller.nameEdit.getText();
				Selection.setSelection(text, text.length());
			}
			if (!TextUtils.isEmpty(controller.encryptedToken)) {
				controller.passwordEdit
						.setText(controller.placeholderPassword);
			}
		} else if (msg.what == 100025) {
			handled = true;
			// Clearing loginRunning here makes LoginResultDispatchTask, which checks the same
			// flag, skip any result that arrives later.
			if (LoginRegisterDialog.loginRunning && !controller.reconnecting) {
				// don't update UI if it's now reconnecting
				LoginRegisterDialog.loginRunning = false;
				if (controller.autoLoginMode) {
					// In auto-login mode, a false return from dismissWaitingDialog ends handling
					// without showing the timeout.
					if (!controller
							.dismissWaitingDialog())
						return handled;
				} else {
					controller.hideProgress();
				}
				// LoginTimeoutTask restores the login view and notifies the listener on the UI
				// thread.
				controller.activity.runOnUiThread(new LoginTimeoutTask(this));
			}
		}
		return handled;
	}

}
