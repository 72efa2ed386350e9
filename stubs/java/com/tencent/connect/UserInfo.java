/*
 * Stand-in for the QQ sign-in SDK's user profile (com.tencent.connect.UserInfo): getUserInfo
 * answers the signed-in user's {nickname, gender} on the main thread.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(final IUiListener listener) {
		// Unlike the real SDK, no network request is made.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					listener.onComplete(new JSONObject().put("nickname", token.getNickname())
							.put("gender", token.getGender()));
				} catch (JSONException e) {
					listener.onError(new UiError());
				}
			}
		});
	}
}
