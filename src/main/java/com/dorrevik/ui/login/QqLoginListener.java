/*
 * Collects a QQ login result. On completion it copies the openid and access_token fields into the
 * login dialog when they are present. It then calls onTokenReceived, an empty hook that a subclass
 * can override to continue. Cancel and error callbacks do nothing.
 */
package com.dorrevik.ui.login;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ登录监听
 * 
 */
class QqLoginListener implements IUiListener {

	QqLoginListener(LoginRegisterDialog page) {
		this.page = page;
	}
	
	final LoginRegisterDialog page;

	@Override
	public void onCancel() {
	}

	@Override
	public void onComplete(Object response) {
		// A missing key leaves the page's previous value. A failed read is only printed, so
		// onTokenReceived still runs.
		JSONObject jsonResponse = (JSONObject) response;
		if (jsonResponse.has("openid")) {
			try {
				page.qqOpenId = jsonResponse.getString("openid");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (jsonResponse.has("access_token")) {
			try {
				page.qqAccessToken = jsonResponse
						.getString("access_token");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		onTokenReceived();
	}

	@Override
	public void onError(UiError error) {
	}

	protected void onTokenReceived() {
	}

}
