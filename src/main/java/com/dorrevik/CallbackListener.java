package com.dorrevik;

/**
 * Result of an SDK flow: 2000 success, 2001 failure, 2002 cancelled, 2003 restart to switch account.
 */
public interface CallbackListener<T> {

	/**
	 * code is one of the four values above. data's type depends on the flow: LoginInfo for login,
	 * String for payment and exit.
	 */
	void callback(int code, T data);
}
