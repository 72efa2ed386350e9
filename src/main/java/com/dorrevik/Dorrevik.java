package com.dorrevik;

import android.app.Activity;
import android.content.Context;

/**
 * The SDK's facade: init, login, logout, payment, exit and the floating icon, on one instance.
 */
public final class Dorrevik {

	private static Dorrevik instance;

	public static Dorrevik getInstance(Context context, String merchantId, String appId,
			String serverSeqNum, String appKey, InitListener listener) {
		if (instance == null) {
			instance = new Dorrevik();
		}
		return instance;
	}

	public static Dorrevik getInstance() {
		return instance;
	}

	public void showDorrevikIconAfterLogined(boolean show) {
	}

	public void setInitLocation(int location) {
	}

	public void setLogoutListener(LogoutListener listener) {
	}

	public void openLoginDialog(Context context, CallbackListener<LoginInfo> callback) {
	}

	public void logout(Context context) {
	}

	public void openPaymentDialog(Context context, int price, String name, String descrip,
			String transNo, CallbackListener<String> callback) {
	}

	public void openExitDialog(Context context, CallbackListener<String> callback) {
	}

	public void pause() {
	}

	public void resume(Activity activity) {
	}

	public void destroy() {
	}
}
