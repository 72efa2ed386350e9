package com.dorrevik;

/**
 * What a login hands to the game: the account on success, or the message of a failure or cancel.
 */
public class LoginInfo {

	private String umid;
	private String userName;
	private String nickName;
	private String token;
	private String msg;

	/**
	 * Failure or cancel form: only msg is set, and the account getters return null.
	 */
	public LoginInfo(String msg) {
		this.msg = msg;
	}

	/**
	 * Success form: msg stays null.
	 */
	public LoginInfo(String umid, String userName, String nickName, String token) {
		this.umid = umid;
		this.userName = userName;
		this.nickName = nickName;
		this.token = token;
	}

	public String getUmid() {
		return umid;
	}

	public String getUserName() {
		return userName;
	}

	public String getNickName() {
		return nickName;
	}

	public String getToken() {
		return token;
	}

	public String getMsg() {
		return msg;
	}
}
