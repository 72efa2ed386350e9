package com.dorrevik.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.to.AccountItem;
import com.dorrevik.to.Adv;
import com.dorrevik.ui.ucenter.TokenErrorDialog;
import com.dorrevik.widget.advert.AdvertView;
import com.dorrevik.widget.base.BackKeyDialog;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * SDK的工具方法：尺寸、网络、配置、当前用户、提示
 */
public class Util {

	/** Screen size in px, sent to the server; set by SDK init. */
	public static int SCREEN_WIDTH;
	public static int SCREEN_HEIGHT;

	private static final String PREFS = "dorrevik";
	private static final String CHANNEL = "dj";
	/**
	 * Eleven digits starting with 1, with no spaces or country prefix.
	 */
	private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
	/**
	 * A dot is needed after the @, so "user@host" does not match.
	 */
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/**
	 * The logged-in user, kept until the SDK ends the session (Dorrevik.logout, destroy);
	 * an empty account (mid 0) when nobody is logged in.
	 */
	private static AccountItem currentUser = new AccountItem();
	/** The copy of the user's session that getUserTO hands out; cleanUserTO drops it. */
	private static AccountItem userTO;

	/** A size of the SDK's layouts (in dp) in px. */
	public static int getInt(Context context, int size) {
		return dip2px(context, size);
	}

	/** A text size of the SDK's layouts, in sp as TextView.setTextSize takes it. */
	public static float getTextSize(Context context, int size) {
		return size;
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 rounds to the nearest pixel: 11 dp at density 1.5 is 16.5, which gives 17.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Like {@link #hasConnectedNetwork}, but tells the player when there is no network. */
	public static boolean checkNet(Context context) {
		if (hasConnectedNetwork(context)) {
			return true;
		}
		showToast(context, context.getString(R.string.dcn_no_network));
		return false;
	}

	public static boolean hasConnectedNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// This is null when no network is active.
		NetworkInfo network = cm.getActiveNetworkInfo();
		return network != null && network.isConnected();
	}

	public static boolean hasKitKat() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static void sharedPreferencesSave(String key, String value, Context context) {
		// commit writes before returning, on the caller's thread.
		prefs(context).edit().putString(key, value).commit();
	}

	public static void sharedPreferencesSave(String key, int value, Context context) {
		prefs(context).edit().putInt(key, value).commit();
	}

	public static void sharedPreferencesSave(String key, long value, Context context) {
		prefs(context).edit().putLong(key, value).commit();
	}

	public static void sharedPreferencesSave(String key, boolean value, Context context) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	/** null when the key was never saved. */
	public static String getFromSharedPreferences(String key, Context context) {
		return prefs(context).getString(key, null);
	}

	public static int getFromSharedPreferences(String key, Context context, int defValue) {
		return prefs(context).getInt(key, defValue);
	}

	public static long getFromSharedPreferences(String key, Context context, long defValue) {
		return prefs(context).getLong(key, defValue);
	}

	/** Lower-case hex MD5 of the UTF-8 bytes. */
	public static String md5(String text) {
		try {
			// MD5 and UTF-8 are always present on the platform, so these checked exceptions become
			// unchecked. A null text throws.
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff makes bytes above 127 positive, so each prints as two hex digits: -1
				// gives "ff".
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The distribution channel of this package. */
	public static String getPackageChannel(Context context) {
		return CHANNEL;
	}

	public static AccountItem getUserTO(Context context) {
		// Built once from currentUser, with mid, token and userName only, and reused until
		// saveUser or cleanUserTO clears it.
		if (userTO == null) {
			userTO = new AccountItem();
			userTO.mid = currentUser.mid;
			userTO.token = currentUser.token;
			userTO.userName = currentUser.userName;
		}
		return userTO;
	}

	/** Keeps the user who logged in; null ends the session. */
	public static void saveUser(Context context, AccountItem user) {
		// currentUser is never null. userTO is cleared so the next getUserTO copies this user.
		currentUser = user != null ? user : new AccountItem();
		userTO = null;
	}

	/** Drops the transfer object only: getUserTO gives the saved user again. */
	public static void cleanUserTO(Context context) {
		userTO = null;
	}

	/** The drogue images of the floating icon, by name. */
	public static void saveDroguesMaps(Activity activity, HashMap<String, String> drogues) {
		if (drogues != null) {
			SharedPreferences.Editor editor = prefs(activity).edit();
			for (Map.Entry<String, String> drogue : drogues.entrySet()) {
				// Each image is saved under its own prefixed key.
				editor.putString("dj_key_drogue_" + drogue.getKey(), drogue.getValue());
			}
			editor.commit();
		}
	}

	/** The drogue images of the floating icon, in their fixed order. */
	public static void saveDrogues(Activity activity, List<String> drogues) {
		if (drogues != null) {
			// Stored as one comma-joined string: [a, b] gives "a,b".
			sharedPreferencesSave("dj_key_drogues", TextUtils.join(",", drogues), activity);
		}
	}

	public static void showToast(Context context, String message) {
		toast(context, message, Toast.LENGTH_SHORT);
	}

	public static void showToastLong(Context context, String message) {
		toast(context, message, Toast.LENGTH_LONG);
	}

	/** Shows the message to the player as a toast; callable from any thread. */
	public static void alert(Context context, String message) {
		toast(context, message, Toast.LENGTH_LONG);
	}

	private static void toast(final Context context, final String message, final int duration) {
		// Posting to the main looper lets any thread call this. Even from the main thread the
		// toast appears only after the caller returns.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, message, duration).show();
			}
		});
	}

	/**
	 * A server error about an expired token ("{...}" carrying dcn_token_error) shows the token error
	 * dialog, whose button restarts the game, and returns true; any other message returns false.
	 */
	public static boolean showTokenError(Context context, String errorMsg) {
		// The message must start with "{" and contain the localized dcn_token_error text.
		if ((errorMsg != null) && (errorMsg.startsWith("{"))
				&& (errorMsg.contains(context.getString(R.string.dcn_token_error)))) {
			TokenErrorDialog tokenErrorDialog = new TokenErrorDialog(context, R.style.dcn_dialog_login);
			WindowManager.LayoutParams wlp = tokenErrorDialog.getWindow().getAttributes();
			// 460 dp converted to px.
			wlp.width = getInt(context, 460);
			tokenErrorDialog.getWindow().setAttributes(wlp);
			tokenErrorDialog.show();
			return true;
		}
		return false;
	}

	public static boolean isPhone(String text) {
		return text != null && PHONE.matcher(text).matches();
	}

	public static boolean isEmail(String text) {
		return text != null && EMAIL.matcher(text).matches();
	}

	/**
	 * Shows the first saved advert for this trigger (1 init, 2 login) once its next showing is due;
	 * closing it puts the next showing a day off, tapping it two.
	 */
	public static void showAdv(Activity activity, int triggerType) {
		long now = System.currentTimeMillis();
		String key = triggerType == 1 ? "dj_key_init_next_trigger_time" : "dj_key_login_next_trigger_time";
		// The default of now makes a time that was never saved count as due. Only a saved time
		// later than now skips the advert.
		if (getFromSharedPreferences(key, activity, now) > now) {
			return;
		}
		for (Adv adv : DatabaseUtil.getInstance(activity).getAdvs()) {
			// triggerPoint is a bit mask, so a value of 3 shows for both init and login.
			if ((adv.triggerPoint & triggerType) != 0) {
				BackKeyDialog dialog = new BackKeyDialog(activity, R.style.dcn_dialog_login);
				dialog.setContentView(new AdvertView(activity, dialog, adv, triggerType).getRootView());
				dialog.show();
				// Only the first matching advert is shown.
				return;
			}
		}
	}

	/** Shows the default at once, then the image at url once it has loaded. */
	public static void loadBitmap(Context context, final ImageView view, String url, Bitmap defaultBitmap) {
		// The default shows at once. If loading fails the bitmap is null and the default stays.
		view.setImageBitmap(defaultBitmap);
		if (url != null && url.length() > 0) {
			// A new loader per call still shares the static memory cache.
			new ImageLoader(context).loadImage(url, new ImageLoadListener() {
				@Override
				public void onImageLoaded(Bitmap bitmap, String url) {
					if (bitmap != null) {
						view.setImageBitmap(bitmap);
					}
				}
			});
		}
	}
}
