/*
 * Stand-in for the QQ sign-in SDK's session (com.tencent.connect.auth.QQAuth). No QQ client or
 * server is reached: by default the user declines to sign in; a test's own call to setIdentity
 * names the QQ user who agrees.
 */
package com.tencent.connect.auth;

import android.content.Context;

public class QQAuth {

	private static QQToken identity;
	private static QQToken session;

	/** The QQ user who agrees to the next sign-in; null (the default) declines. */
	public static synchronized void setIdentity(String openId, String accessToken, String nickname, String gender) {
		identity = openId == null ? null : new QQToken(openId, accessToken, nickname, gender);
	}

	/** Signs the agreeing user in: returns the session token, or null when the user declines. */
	public static synchronized QQToken signIn() {
		session = identity;
		return session;
	}

	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth();
	}

	public boolean isSessionValid() {
		synchronized (QQAuth.class) {
			return session != null;
		}
	}

	public void logout(Context context) {
		synchronized (QQAuth.class) {
			session = null;
		}
	}

	public QQToken getQQToken() {
		synchronized (QQAuth.class) {
			return session;
		}
	}
}
