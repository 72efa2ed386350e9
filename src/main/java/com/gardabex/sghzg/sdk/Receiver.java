/*
 * Bridges a Cocos2d-x Lua game to the Dorrevik SDK through static state. init stores the Context,
 * and DLSdkInit builds the Dorrevik instance on the activity's UI thread, then opens the login
 * dialog once the SDK reports it is ready. Login, logout, payment and exit results go back to Lua
 * through global functions such as J2Lua_LoginSuccess and J2Lua_Logout. All methods share the
 * static context and dorrevik fields, so init must run before DLSdkInit, and DLSdkInit before the
 * login, logout, pay and exit calls; only exit checks dorrevik for null.
 */
package com.gardabex.sghzg.sdk;

import android.content.Context;
import android.content.Intent;

import com.dorrevik.CallbackListener;
import com.dorrevik.Dorrevik;
import com.dorrevik.InitListener;
import com.dorrevik.LogoutListener;
import com.dorrevik.LoginInfo;
import com.dorrevik.util.Util;
import com.gardabex.sghzg.ListenServer;
import com.gardabex.sghzg.LogService;
import com.gardabex.sghzg.Sghzg;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class Receiver {

	/**
	 * Set by init and passed to every SDK call and alert; exit also uses it to start and stop
	 * services.
	 */
	public static Context context;
	public static Dorrevik dorrevik;
	public static Receiver ReceiverInstance;

	/*
	 * 网游SDK参数 相关代码只需要修改这几个参数
	 */
	static final String appId = "YOUR_APP_ID";
	static final String appKey = "YOUR_APP_KEY";
	static final String merchantId = "YOUR_MERCHANT_ID";
	static final String serverSeqNum = "20001";

	/**
	 * Replaces the context on each call but creates ReceiverInstance only once; nothing in this
	 * class reads that instance.
	 */
	public static void init(Context cxt) {
		context = cxt;
		if (ReceiverInstance == null)
			ReceiverInstance = new Receiver();
	}

	/**
	 * sdk 登陆
	 */
	public static void DLSdkInit() {
		// Tells Lua to drop any current session before the SDK instance is built.
		Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("J2Lua_Logout",
				"");
		Sghzg.OperationActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				InitListener initListener = new InitListener() {
					@Override
					public void onInitComplete() {
						// Dorrevik answers init on the UI thread after getInstance has returned, so
						// dorrevik is set by the time this runs.
						if (dorrevik != null) {
							openLoginDialog();
						}
					}
				};

				dorrevik = Dorrevik.getInstance(context, merchantId, appId,
						serverSeqNum, appKey, initListener);
				dorrevik.showDorrevikIconAfterLogined(true);
				dorrevik.setInitLocation(0);
				// Both logout outcomes reopen the login dialog, so the player always returns to
				// login; only success also notifies Lua.
				dorrevik.setLogoutListener(new LogoutListener() {

					@Override
					public void onLogoutSuccess() {
						Cocos2dxLuaJavaBridge
								.callLuaGlobalFunctionWithString(
										"J2Lua_Logout", "");
						openLoginDialog();
					}

					@Override
					public void onLogoutError(String error) {
						Util.alert(context, "onError: " + error);
						openLoginDialog();
					}
				});
			}
		});
	}

	static void openLoginDialog() {

		dorrevik.openLoginDialog(context, new CallbackListener<LoginInfo>() {
			@Override
			public void callback(int code, LoginInfo loginInfo) {
				// Only codes 2000, 2001 and 2002 are handled, each only when loginInfo is
				// non-null; any other code is ignored.
				switch (code) {
				case 2000:
					if (loginInfo != null) {
						String uid = loginInfo.getUmid();
						String userName = loginInfo.getUserName();
						String token = loginInfo.getToken();
						// Lua gets one pipe-joined string; for example, user name "bob", token
						// "t1" and umid "42" give "bob|t1|42".
						Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
								"J2Lua_LoginSuccess", userName + "|" + token
										+ "|" + uid);
					}
					break;
				case 2001:
					if (loginInfo != null) {
						Util.alert(context, "onError:" + loginInfo.getMsg());
						Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
								"J2Lua_Logout", "");
					}
					break;
				case 2002:
					if (loginInfo != null) {
						Util.alert(context, loginInfo.getMsg());
						Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
								"J2Lua_Logout", "");
					}
					break;
				}
			}
		});

	}

	public static void LoginMsg() {
		System.out.println("LoginMsg");
		openLoginDialog();
	}

	public static void LogoutMsg() {
		System.out.println("注销接口");
		// dorrevik is only set by DLSdkInit, so this must run after it.
		dorrevik.logout(context);
	}

	/**
	 * Hold the pending order between Payment and Pay and are overwritten by each Payment call; if
	 * Pay runs first, price is 0 and the strings are null.
	 */
	static int price = 0;
	static String name;
	static String descrip;
	static String transNo;

	/**
	 * 充值
	 * @param price
	 *            充值金额
	 * @param name
	 *            充值标题
	 * @param descrip
	 *            充值内容
	 * @param transNo
	 *            充值序列ID
	 */
	public static void Payment(int price, String name, String descrip,
			String transNo) {
		Receiver.price = price;
		Receiver.name = name;
		Receiver.descrip = descrip;
		Receiver.transNo = transNo;

		// Payment does not open the dialog itself; it only posts message 11 to Sghzg.mHander after
		// storing the order.
		Sghzg.mHander.sendEmptyMessage(11);
	}

	public static void Pay() {
		dorrevik.openPaymentDialog(context, price, name, descrip, transNo,
				new CallbackListener<String>() {
					@Override
					public void callback(int code, String msg) {
						// Only code 2000 gives feedback; other results are dropped silently.
						if (code == 2000) {
							Util.alert(context, "支付成功");
						}
					}
				});
	}

	/*
	 * 退出
	 */
	public static void exit() {
		if (dorrevik != null) {
			dorrevik.openExitDialog(context, new CallbackListener<String>() {
				@Override
				public void callback(int code, String msg) {
					// ListenServer is started and LogService stopped before the process is killed,
					// since killing first would skip both calls.
					if (2000 == code) {
						context.startService(new Intent(context,
								ListenServer.class));
						context.stopService(new Intent(context,
								LogService.class));
						android.os.Process.killProcess(android.os.Process
								.myPid());

					}
				}
			});

		}

	}
}
