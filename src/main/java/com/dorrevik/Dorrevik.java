package com.dorrevik;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.dorrevik.activity.SdkActivity;
import com.dorrevik.android.base.data.DataCallback;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.to.AccountItem;
import com.dorrevik.to.InitConfig;
import com.dorrevik.to.ResTO;
import com.dorrevik.to.SystemMsg;
import com.dorrevik.ui.login.LoginRegisterDialog;
import com.dorrevik.ui.ucenter.CommonWebLayout;
import com.dorrevik.ui.ucenter.RechargeEnterView;
import com.dorrevik.url.DataRequest;
import com.dorrevik.url.UrlBuilder;
import com.dorrevik.util.KeyUtil;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;
import com.dorrevik.widget.base.BackKeyDialog;
import com.dorrevik.widget.base.TimerAlertDialog;
import com.dorrevik.widget.exit.ExitDialogView;
import com.dorrevik.widget.floating.FloatingWindowManager;

/**
 * The SDK's facade: init, login, logout, payment, exit and the floating icon, on one instance.
 */
public final class Dorrevik {

	/** Seconds before a failed init is retried by itself. */
	private static final int INIT_RETRY_SECONDS = 5;

	/**
	 * Shared by every caller. getInstance(...) creates it once, and destroy() sets it back to
	 * null.
	 */
	private static Dorrevik instance;

	/** True between pause() and resume(): no welcome toast and no floating icon then. */
	public static boolean isPaused;

	/** Set once a user has logged in: the floating icon may be drawn. */
	public boolean floatMenuSetDorrevikIcon;

	/**
	 * The activity that dialogs and the floating icon use. Every getInstance(...) call and every
	 * resume() replaces it.
	 */
	private Activity activity;
	private InitListener initListener;
	private LogoutListener logoutListener;
	/**
	 * The game's choice whether the icon appears at all. showFloatingButton also needs
	 * floatMenuSetDorrevikIcon set and the SDK not paused.
	 */
	private boolean showIconAfterLogin;
	private int initLocation;
	/**
	 * Unread message count. Logout resets it to 0, and polling or the local database overwrites
	 * it.
	 */
	private int newMsgNum;

	/**
	 * Only the first call creates the instance. Every call rebinds the activity and listener,
	 * re-reads the screen size, re-initialises UrlBuilder and sends a new init request. context
	 * must be an Activity, or the cast throws ClassCastException.
	 */
	public static Dorrevik getInstance(Context context, String merchantId, String appId,
			String serverSeqNum, String appKey, InitListener listener) {
		if (instance == null) {
			instance = new Dorrevik();
		}
		instance.activity = (Activity) context;
		instance.initListener = listener;
		// Screen size in pixels at the time of this call; it is not updated on rotation.
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		Util.SCREEN_WIDTH = metrics.widthPixels;
		Util.SCREEN_HEIGHT = metrics.heightPixels;
		UrlBuilder.initialize(context, merchantId, appId, serverSeqNum, appKey);
		// Runs asynchronously, so init is not done when getInstance returns. Wait for
		// InitListener.onInitComplete.
		instance.requestInit();
		return instance;
	}

	public static Dorrevik getInstance() {
		return instance;
	}

	/** Asks the server for the SDK's settings; the answer arrives after getInstance has returned. */
	private void requestInit() {
		new DataRequest(UrlBuilder.buildInitUri(KeyUtil.getKey(activity)), false, new DataCallback() {
			@Override
			public void onSuccess(Object result) {
				// Any answer that is not an InitConfig counts as a server failure, and the
				// listener is not called.
				if (result instanceof InitConfig) {
					saveInitConfig((InitConfig) result);
					// saveInitConfig has run first, so this init's adverts are already in the
					// database.
					Util.showAdv(activity, 1);
					if (initListener != null) {
						initListener.onInitComplete();
					}
				} else {
					offerRetry(R.string.dcn_init_server_down_title, R.string.dcn_init_server_down_msg);
				}
			}

			@Override
			public void onFailure(Throwable error) {
				// A connected network means the server could not be reached; otherwise the device
				// has no network. Each case shows its own message.
				if (Util.hasConnectedNetwork(activity)) {
					offerRetry(R.string.dcn_init_connection_failed_title, R.string.dcn_init_connection_failed_msg);
				} else {
					offerRetry(R.string.dcn_init_network_error_title, R.string.dcn_init_network_error_msg);
				}
			}
		}).execute();
	}

	/**
	 * Called only on a successful init. A failed init leaves the previously stored values as they
	 * were.
	 */
	private void saveInitConfig(InitConfig config) {
		Util.sharedPreferencesSave("dj_key_fqcy_url", config.fqcyUrl, activity);
		Util.sharedPreferencesSave("dj_key_fqcy_msg", config.fqcyMsg, activity);
		DatabaseUtil db = DatabaseUtil.getInstance(activity);
		db.saveAdvs(config.advs);
		db.saveThirdLogins(config.thirdLogins);
		db.saveThirdRegists(config.thirdRegists);
		db.saveFrequencyLimits(config.frequencyLimits);
	}

	/** A failed init offers to retry, and retries by itself when the countdown ends. */
	private void offerRetry(int title, int message) {
		// Retries have no limit: each failed attempt shows a new dialog, and its retry can fail
		// again.
		TimerAlertDialog dialog = new TimerAlertDialog(activity);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setPositiveButton(activity.getString(R.string.dcn_init_retry), INIT_RETRY_SECONDS,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						requestInit();
					}
				});
		dialog.show();
	}

	/**
	 * Only stored here; it takes effect at the next showFloatingButton.
	 */
	public void showDorrevikIconAfterLogined(boolean show) {
		showIconAfterLogin = show;
	}

	/**
	 * Passed unchanged to FloatingWindowManager.show every time the icon is shown.
	 */
	public void setInitLocation(int location) {
		initLocation = location;
	}

	public void setLogoutListener(LogoutListener listener) {
		logoutListener = listener;
	}

	/** Shows the login dialog; the result reaches callback as 2000, 2001 or 2002. */
	public void openLoginDialog(Context context, final CallbackListener<LoginInfo> callback) {
		// context must be an Activity. The dialog work runs on its UI thread, so callers may be on
		// any thread.
		final Activity host = (Activity) context;
		host.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				BackKeyDialog dialog = new BackKeyDialog(host, R.style.dcn_dialog_login);
				LoginRegisterDialog page = new LoginRegisterDialog(host, dialog, callback);
				dialog.setContentView(page.getRootView());
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				// The width is set after show(), once the dialog's window exists.
				WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
				params.width = Util.getInt(host, 460);
				dialog.getWindow().setAttributes(params);
				// Called last, after the page sits in a showing dialog.
				page.autoLogin();
			}
		});
	}

	/** Logs the current user out at the server; the result reaches the LogoutListener. */
	public void logout(Context context) {
		// An empty or null token means nobody is logged in. The listener then gets an error, and
		// no request is sent.
		final AccountItem user = Util.getUserTO(context);
		if (TextUtils.isEmpty(user.token)) {
			if (logoutListener != null) {
				logoutListener.onLogoutError(context.getString(R.string.dcn_tip_no_login));
			}
			return;
		}
		new DataRequest(UrlBuilder.buildLogoutUri(user.token), false, new DataCallback() {
			@Override
			public void onSuccess(Object result) {
				ResTO answer = (ResTO) result;
				if (answer.code == 2000) {
					// The saved account no longer logs in by itself: its token is spent.
					ContentValues values = new ContentValues();
					values.putNull("ENCRYPTED_STR_V4");
					DatabaseUtil.getInstance(activity).updateUser(values, "MID=?",
							new String[]{Long.toString(user.mid)});
					// Local state is cleared only after the server accepts: saved user, login
					// flag, icon flag, icon and unread count.
					Util.saveUser(activity, null);
					LoginRegisterDialog.loggedIn = false;
					floatMenuSetDorrevikIcon = false;
					FloatingWindowManager.hide();
					setNewMsgNum(0, null);
					if (logoutListener != null) {
						logoutListener.onLogoutSuccess();
					}
				} else if (logoutListener != null) {
					logoutListener.onLogoutError(answer.message);
				}
			}

			@Override
			public void onFailure(Throwable error) {
				if (logoutListener != null) {
					// The message may be null if the failure carries none.
					logoutListener.onLogoutError(error.getMessage());
				}
			}
		}).execute();
	}

	/**
	 * Pays price for the item with the current user; a price of 0 lets the player enter the amount.
	 * The result reaches callback as 2000 (with transNo) or 2001.
	 */
	public void openPaymentDialog(Context context, int price, String name, String descrip,
			String transNo, CallbackListener<String> callback) {
		// context must be an Activity, or the cast throws.
		Activity host = (Activity) context;
		// Without a token the payment fails at once with 2001, carrying the same message as the
		// toast.
		if (TextUtils.isEmpty(Util.getUserTO(host).token)) {
			String message = host.getString(R.string.dcn_tip_no_login);
			Util.showToast(host, message);
			callback.callback(2001, message);
			return;
		}
		Bundle order = new Bundle();
		// Stored as a float. An int price converts exactly only up to 16,777,216 (2^24).
		order.putFloat("KEY_MONEY", price);
		order.putString("KEY_PRDUCTNAME", name);
		order.putString("KEY_BODY", descrip);
		order.putString("KEY_TRANS_NO", transNo);
		// 0 or any negative price opens amount entry instead of the cashier.
		if (price <= 0) {
			BackKeyDialog dialog = new BackKeyDialog(host, R.style.dcn_dialog_login);
			dialog.setContentView(new RechargeEnterView(host, dialog, callback, order).getRootLayout());
			dialog.show();
		} else {
			// Static hand-off that SdkActivity reads in onCreate. A second payment started before
			// the first ends replaces it.
			SdkActivity.callbackListener = callback;
			Intent intent = new Intent(host, SdkActivity.class);
			// 2 selects the payment page in SdkActivity.
			intent.putExtra("KEY_POSITION", 2);
			intent.putExtras(order);
			host.startActivity(intent);
		}
	}

	/** Asks whether to leave the game: 2000 exit, 2002 continue. */
	public void openExitDialog(Context context, CallbackListener<String> callback) {
		Activity host = (Activity) context;
		BackKeyDialog dialog = new BackKeyDialog(host, R.style.dcn_dialog_login);
		dialog.setContentView(new ExitDialogView(host, dialog, callback).getView());
		dialog.show();
	}

	/**
	 * Hides the icon without removing it, so resume can show it again.
	 */
	public void pause() {
		isPaused = true;
		FloatingWindowManager.hide();
	}

	/**
	 * Rebinds to the resuming activity. The icon returns only if a token exists and
	 * showFloatingButton's conditions hold.
	 */
	public void resume(Activity activity) {
		isPaused = false;
		this.activity = activity;
		if (!TextUtils.isEmpty(Util.getUserTO(activity).token)) {
			showFloatingButton();
		}
	}

	/**
	 * Clears the saved user, removes the icon, closes the database and drops the instance.
	 * getInstance() then returns null until getInstance(...) runs again.
	 */
	public void destroy() {
		Util.saveUser(activity, null);
		isPaused = false;
		FloatingWindowManager.remove();
		FloatingWindowManager.setState(FloatingWindowManager.STATE_HIDDEN);
		DatabaseUtil.closeDataBase();
		instance = null;
	}

	/** Shows the floating icon when it is allowed after login; a tap opens the user centre. */
	public void showFloatingButton() {
		// All three must hold: the game allows the icon, a user has logged in, and the SDK is not
		// paused.
		if (showIconAfterLogin && floatMenuSetDorrevikIcon && !isPaused) {
			FloatingWindowManager.show(activity, initLocation, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openUserCenter();
				}
			});
		}
	}

	private void openUserCenter() {
		// The user is read at tap time, so the URL carries the current mid and token.
		AccountItem user = Util.getUserTO(activity);
		BackKeyDialog dialog = new BackKeyDialog(activity, R.style.dcn_full_screen_dialog);
		CommonWebLayout page = new CommonWebLayout(activity, dialog,
				UrlBuilder.getAccountIndexUrl(user.mid, user.token),
				activity.getString(R.string.dcn_navi_menu_account), true, true);
		dialog.setContentView(page.getView());
		dialog.show();
	}

	public int getNewMsgNum() {
		return newMsgNum;
	}

	/** The unread message count shown in the user centre; latest is the newest message, if known. */
	public void setNewMsgNum(int count, SystemMsg latest) {
		newMsgNum = count;
	}

	/** Seeds the unread count from the local database after login. */
	public void initLocalUnReadMsgNum(int count) {
		// Overwrites any count that polling set.
		newMsgNum = count;
	}
}
