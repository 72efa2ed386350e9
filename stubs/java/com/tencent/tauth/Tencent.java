/*
 * Stand-in for the QQ sign-in SDK's entry (com.tencent.tauth.Tencent): loginWithOEM signs in the
 * user QQAuth.setIdentity named and answers {openid, access_token}, or cancels when none agrees;
 * the answer arrives on the main thread, as from the QQ client.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public int loginWithOEM(Activity activity, String scope, final IUiListener listener, String registerChannel,
			String installChannel, String businessId) {
		final QQToken token = QQAuth.signIn();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (token == null) {
					listener.onCancel();
					return;
				}
				try {
					listener.onComplete(new JSONObject().put("openid", token.getOpenId())
							.put("access_token", token.getAccessToken()));
				} catch (JSONException e) {
					listener.onError(new UiError());
				}
			}
		});
		return 0;
	}
}
