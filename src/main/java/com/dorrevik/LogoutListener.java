/*
 * Receives the outcome of Dorrevik.logout: success, or an error message.
 */
package com.dorrevik;

public interface LogoutListener {

	void onLogoutSuccess();

	void onLogoutError(String error);
}
