/*
 * Stand-in for the QQ sign-in SDK's token (com.tencent.connect.auth.QQToken): the identity of the
 * signed-in QQ user.
 */
package com.tencent.connect.auth;

public class QQToken {

	final String openId;
	final String accessToken;
	final String nickname;
	final String gender;

	QQToken(String openId, String accessToken, String nickname, String gender) {
		this.openId = openId;
		this.accessToken = accessToken;
		this.nickname = nickname;
		this.gender = gender;
	}

	public String getOpenId() {
		return openId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getNickname() {
		return nickname;
	}

	public String getGender() {
		return gender;
	}
}
