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

	QqLoginListener(LoginRegisterDialog activity) {
		this.activity = activity;
	}

	QqLoginListener(LoginRegisterDialog activity, byte unused) {
		this(activity);
	}
	
	final LoginRegisterDialog activity;

	@Override
	public void onCancel() {
	}

	@Override
	public void onComplete(Object response) {
		// These builders are discarded, so they produce no output.
		new StringBuilder("response = ").append(response.toString());
		// The response is cast to JSONObject; any other type throws here.
		JSONObject jsonResponse = (JSONObject) response;
		if (jsonResponse.has("openid")) {
			try {
				// The openid goes into loginToken, and the access token into pendingPhone below.
				activity.loginToken = jsonResponse.getString("openid");
				new StringBuilder("openid = ").append(activity.loginToken);
			} catch (JSONException e) {
				// A parse failure only logs; the field keeps its earlier value.
				e.printStackTrace();
			}
		}
		if (jsonResponse.has("access_token")) {
			try {
				activity.pendingPhone = jsonResponse
						.getString("access_token");
				new StringBuilder("access_token = ").append(activity.pendingPhone);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Called even when neither key was present, so subclasses must handle unset fields.
		onTokenReceived();
	}

	@Override
	public void onError(UiError error) {
	}

	/**
	 * Subclasses override this to act on the received token.
	 */
	protected void onTokenReceived() {
	}

}
