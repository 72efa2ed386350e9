/*
 * Drives a login and registration dialog. One inflated layout holds several pages: account login,
 * phone-code login, and name, phone and e-mail registration. switchPage and goBack animate between
 * these pages, and applyPageState sets the title bar and mode icons for the page now shown. Input
 * is checked locally, then sent as DataRequest calls whose callback objects report back into this
 * instance through its package-private fields and methods. The flags loginRunning, busy and
 * requestPending keep a second request of each kind from starting, and resetState,
 * handleLoginError and updateViewContent release them. A successful login stores the account,
 * broadcasts it, reports code 2000 to the listener and schedules PollingService; handleLoginError
 * reports 2001.
 */
package com.dorrevik.ui.login;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrevik.CallbackListener;
import com.dorrevik.Dorrevik;
import com.dorrevik.LoginInfo;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.service.PollingService;
import com.dorrevik.to.AccountInfo;
import com.dorrevik.to.AccountItem;
import com.dorrevik.to.Announcement;
import com.dorrevik.to.QuickLogin;
import com.dorrevik.to.ThirdLogin;
import com.dorrevik.ui.ucenter.CommonWebLayout;
import com.dorrevik.ui.ucenter.PaymentView;
import com.dorrevik.url.DataRequest;
import com.dorrevik.url.UrlBuilder;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;
import com.dorrevik.widget.ClearTextWatcher;
import com.dorrevik.widget.SlipSwitch;
import com.dorrevik.widget.SwitchListener;
import com.dorrevik.widget.announce.AnnouncementPopup;
import com.dorrevik.widget.announce.LoadingDialog;
import com.dorrevik.widget.announce.LoginSuccessView;
import com.dorrevik.widget.base.BackKeyDialog;
import com.dorrevik.widget.prompt.PromptDialog;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.Tencent;

import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;

/**********************************************
 * 登录注册对话框. 包含以下的业务功能 1. 自动登录 2. 用户名登录 3. 第三方账号登录 4.
 * 完整的注册流程 5. 公告获取
 *********************************************/
public final class LoginRegisterDialog implements View.OnClickListener,
		SwitchListener {
	/** 消息处理 */
	Handler handler;

	/**
	 * Filled by refreshLoginIcons from the supported type-4 login entry; showWeiboDialog opens
	 * nothing while it is empty or null.
	 */
	private String weiboUrl;
	/** 第三方登录图标 */
	private ImageView phoneLoginIcon, nameLoginIcon, weiboLoginIcon,
			qqLoginIcon;
	/** 第三方注册图标 */
	private ImageView nameRegisterIcon, phoneRegisterIcon, emailRegisterIcon;

	/** 登录主界面 */
	private View loginContent;
	/** 手机登录界面 */
	View phoneLoginContent;
	/** 注册选项界面 */
	private View registerModeLayout;
	/** 登录选项界面 */
	private View loginModeLayout;
	/** 用户名注册界面 */
	private View nameRegisterContent;
	/** 电子邮件注册界面 */
	private View emailRegisterContent;
	/** 手机注册界面 */
	View phoneRegisterContent;
	/** 已有账号 */
	private TextView haveAccountText;
	/** 手机登录界面输入项 */
	private EditText phoneEdit, smsCodeEdit;
	/** 注册界面，手机输入项、验证码 */
	private EditText registerPhoneEdit, phoneVerCodeEdit;
	/** 注册流程中，邮件地址 */
	private EditText emailEdit;
	/** 昵称、密码 */
	EditText nameEdit, passwordEdit;
	/** 注册流程中，昵称、密码 */
	EditText nameRegisterEdit, namePasswordEdit;
	/** 注册流程中，手机号、密码 */
	private EditText phonePasswordEdit;
	/** 注册流程中，邮件地址、密码 */
	private EditText emailPasswordEdit;
	/** 注册流程中，用户名提醒 */
	TextView nameHintText;
	/** 删除注册流程中昵称 */
	View deleteNameButton;

	/** 重新发送短信验证码 */
	TextView resendSmsText;
	/** 重新发送邮箱验证码 */
	TextView resendEmailText;
	/** 密码可见开关（用户名登录） */
	private SlipSwitch passwordSwitch;
	/** 登录、选择昵称、用户名注册完成、忘记密码 */
	private View loginButton, selectNameButton, completeNameButton,
			forgetPasswordButton;
	/** 手机登录界面：登录按钮 */
	private Button phoneLoginButton;

	/**
	 * applyPageState labels it "register" on the phone page and "verify done" on the code step.
	 * onClick chooses submitRegistration or validateAccount from currentPage, not from the label.
	 */
	private Button completePhoneButton;
	/**
	 * Plays the same two-step role as completePhoneButton, with emailNoticeLayout as the second
	 * step.
	 */
	private Button completeEmailButton;

	/** 标题栏上的退出、返回 */
	private View exitButton, backButton;
	/** 注册流程，手机界面；手机验证码界面 */
	private View phoneNumLayout, phonePasswordLayout;
	/**
	 * A child of phoneRegisterContent that also serves as a page of its own. switchPage leaves its
	 * parent visible when moving to it, and goBack returns from it to phoneRegisterContent.
	 */
	View phoneVerCodeLayout;
	/** 手机验证码提示 */
	private TextView phoneVerNoticeText;
	/** 取得验证码 */
	TextView getCodeButton;

	/** 注册流程，邮件地址编辑界面、验证通知界面 */
	private View emailEditLayout;
	/**
	 * Second step of e-mail registration, nested in emailRegisterContent. applyPageState builds
	 * its linked notice from registerEmail, so registerEmail must be set before switching here.
	 */
	View emailNoticeLayout;
	private TextView emailNoticeText;

	/** 注册时输入的密码、手机号、邮箱 */
	private String registerPassword;
	/**
	 * Together with registerPassword above, taken from the edit boxes on the first completion
	 * click and reused unchanged when the code is submitted. Editing the boxes afterwards does not
	 * change what is registered.
	 */
	private String registerPhone;
	private String registerEmail;

	/** 标题文字 */
	private TextView titleText;
	/** 注册流程，密码开关 */
	private SlipSwitch namePasswordSwitch, phonePasswordSwitch,
			emailPasswordSwitch;

	/** Logo */
	private ImageView titleIcon;
	/** 公告弹出框 */
	AnnouncementPopup announcementPopup;

	/** 登录流程中显示的等待条 */
	private LoadingDialog loadingDialog;
	/** 本地用户数据 */
	List<AccountItem> userList;

	/** 账号选择对话框 */
	AccountSelectDialog accountPicker;

	/** 确认取消等 */
	PromptDialog dialogHolder;
	/** 登录请求附带的令牌 */
	String verifyToken;

	private static final String SDK_PACKAGE_NAME = "com.dorrevik";

	/** QQ登录的APP_ID */
	public static String appId;
	private static final long MIN_WAIT_MILLIS = 3 * 1000;
	/**
	 * dismissWaitingDialog sleeps until the auto-login waiting dialog has been visible at least 3
	 * * 1000 = 3000 ms. For example, a dialog shown for 1200 ms gets another 1800 ms of sleep
	 * before it is dismissed.
	 */
	private static final long MIN_DISPLAY_MILLIS = 3 * 1000;

	/**
	 * Static, so every instance shares one QQ session object. Each constructor call replaces it
	 * with a new instance built for appId.
	 */
	public static QQAuth qqAuth;
	private Tencent tencent;
	private UserInfo qqUserInfo;

	/**
	 * @param loggedIn
	 *            是否已登录
	 * @param suppressProgress
	 *            是否不显示等待条
	 * @param loginRunning
	 *            登录是否在执行
	 **/
	public static boolean loggedIn = false, suppressProgress = false,
			loginRunning = false;
	/** 请求失败重试次数及其上限 */
	static int requestRetryCount = 0, MAX_REQUEST_RETRIES = 3;
	/** 根view */
	View rootView;
	/** 当前显示的界面 */
	View currentPage;
	/**
	 * Keeps the last name-registration request started by registerByName.
	 */
	DataRequest pendingRequest;
	String qqAccessToken, qqNickname, qqGender;
	String qqOpenId;
	/** 是否自动登录 */
	boolean autoLoginMode;
	/** 是否显示了登录小窗口 */
	boolean loginDialogShown = false;
	/** 是否已重置状态 */
	boolean stateReset;

	/** 登录小窗口 */
	CloseTestDialog closeTestDialog;
	/** 自动登录等待条 */
	private Dialog waitingDialog;
	/** 禁止再次登录、注册 */
	boolean busy = false;
	/** 请求执行中 */
	boolean requestPending;
	/** 登录失败后不再自动重试 */
	boolean retryDisabled = false;
	/** 正在重新连接，登录超时不更新界面 */
	boolean reconnecting = false;

	private long lastActionTime;

	/** 父类activity */
	Activity activity;
	/** 返回结果 */
	CallbackListener<LoginInfo> listener;
	/** 显示dialog */
	BackKeyDialog dialog;
	/** 用户备注信息 */
	HashMap<Long, AccountInfo> remarkMap;
	/**
	 * @param encryptedToken
	 *            保存当前自动登录的 ENCRYPT TOKEN, 此不空时:<br>
	 *            1. passwordEdit中显示 placeholder password<br>
	 *            2. 用此TOKEN登录.
	 */
	String encryptedToken = null;
	/** placeholderPassword */
	String placeholderPassword = "fakepassword";
	/** 最后一次是否自动登录 */
	boolean lastAutoLogin = false;
	/** 注册方式 */
	private List<QuickLogin> quickLogins;
	/** 第三方登录 */
	private List<ThirdLogin> thirdPartyLogins;

	/** 当前用户 */
	AccountItem currentUser;

	/**
	 * After each startLogin request, message 100025 is posted to handler with this 20000 ms (20 s)
	 * delay; LoginMessageHandler acts on it.
	 */
	private static final int LOGIN_TIMEOUT_MILLIS = 20000;

	/**
	 * initViews has to run first because it loads userList, thirdPartyLogins and quickLogins and
	 * finds passwordEdit, all of which later lines use. The static QQ objects, the back and cancel
	 * listeners and the announcement request are set up again for every instance.
	 */
	public LoginRegisterDialog(Activity owner, BackKeyDialog backDialog,
			CallbackListener callback) {
		activity = owner;
		listener = callback;
		dialog = backDialog;
		autoLoginMode = false;
		stateReset = false;

		initViews();
		// handler is created only after initViews, so nothing run during view setup can post to
		// it.
		handler = new Handler(new LoginMessageHandler(this));
		verifyToken = "";
		// QQ登录所用的APP_ID
		appId = "YOUR_QQ_APP_ID";
		// appId, qqAuth and tencent are replaced each time a dialog is built; earlier instances
		// then see the new static qqAuth.
		qqAuth = QQAuth.createInstance(appId, activity);
		tencent = Tencent.createInstance(appId, activity);

		dialog.setBackListener(new LoginBackListener(this));
		dialog.setOnCancelListener(new CancelListener(this, owner));

		passwordEdit.setOnEditorActionListener(new EditorActionListener(this));

		// Starts on the account login page. applyPageState is not called here, so title and
		// buttons keep the layout's initial state until the first page change.
		currentPage = loginContent;
		refreshLoginIcons();
		// loggedIn is static; building a dialog clears it for all instances, which lets autoLogin
		// run again.
		loggedIn = false;
		// A null URI skips the announcement request; otherwise ItemsCallback receives the list.
		Uri uri = UrlBuilder.buildAnnouncementListUri(activity);
		if (uri != null) {
			(new DataRequest(uri, false, (new ItemsCallback(this)))).execute();
		}

	}

	/**
	 * 手机或邮箱注册时，提交注册
	 * 
	 * @param accountType
	 *            账号类型，2为手机
	 * @param phone
	 *            电话
	 * @param email
	 *            邮箱
	 * @param password
	 *            密码
	 **/
	private void submitRegistration(int accountType, String phone,
			String email, String password) {
		// Runs only when no other check or submit is open and the network is available;
		// RegisterCallback gets the server reply.
		if (!requestPending && (Util.checkNet(activity))) {
			// Only phone registration (type 2) sends the SMS code typed on the code step. E-mail
			// registration sends an empty code.
			String verifyCode = 2 == accountType ? phoneVerCodeEdit.getText()
					.toString() : "";
			// Set before the request starts and cleared by updateViewContent, so a second tap
			// meanwhile does nothing.
			requestPending = true;
			showProgress("正在校验...");
			Uri uri = UrlBuilder.buildVerifyRegisterUri(phone, email, verifyCode,
					password);

			new DataRequest(uri, false, (new RegisterCallback(this)))
					.execute();
		}
	}

	/**
	 * 页面切换
	 * 
	 * @param view
	 *            切换界面类型
	 */
	void switchPage(View view) {
		// Switching to the page already shown does nothing, so no animation replays.
		if (currentPage != view) {

			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the soft keyboard from whichever view in the dialog has focus. With no focused
			// view there is no window token, so the call is skipped.
			if (imm.isActive()) {

				if (dialog.getWindow().getCurrentFocus() != null)
					imm.hideSoftInputFromWindow(dialog.getWindow()
							.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			// A page inside the current one (the code pages of phone and e-mail registration)
			// keeps its parent on screen.
			if (view.getParent() != currentPage) {
				currentPage.startAnimation(AnimationUtils.loadAnimation(activity,
						R.anim.dcn_to_left));
				currentPage.setVisibility(View.GONE);
			}
			// The new page slides in from the right; goBack uses the mirror animations (out to the
			// right, in from the left).
			view.startAnimation(AnimationUtils.loadAnimation(activity,
					R.anim.dcn_from_right));
			view.setVisibility(View.VISIBLE);
			// applyPageState records the page in currentPage, which goBack, sendSmsCode and
			// onClick rely on.
			applyPageState(view);
		}
	}

	/**
	 * 登录成功
	 * 
	 * @param user
	 *            登录成功后更新本地用户数据
	 */
	void onLoginSuccess(AccountItem user) {
		// loggedIn is static, so once set, autoLogin on any instance refuses to start.
		loggedIn = true;
		// Copies the password box text onto the item. After a token login this can be empty,
		// because startLogin clears the placeholder before sending.
		user.password = passwordEdit.getText().toString();

		// SaveAccountsTask runs on its own thread while the following lines keep writing the user
		// on this one.
		new Thread(new SaveAccountsTask(this)).start();
		user.lastLoginTime = System.currentTimeMillis();
		// The token is what the saved account logs in with next time (encryptedToken).
		user.encryptedStr = user.token;
		Util.saveUser(activity, user);
		// Same ACTION_LOGIN_SUCCESS intent that sendLoginBroadcast builds, carrying the user name
		// and this app's package name.
		Intent intent = (new Intent());
		intent.setAction("ACTION_LOGIN_SUCCESS");
		intent.putExtra("USERNAME", user.userName);
		intent.putExtra("PACKAGE_NAME", activity.getPackageName());
		activity.sendBroadcast(intent);

		DatabaseUtil databaseUtil = DatabaseUtil.getInstance(activity);
		if (user != null) {
			// When insertAccount returns false, the existing row matched by MID is updated. Only
			// fields with a value are written, so an empty token, name or nickname never
			// overwrites a stored one. LOGIN_STR is written whenever it is non-null, even if
			// empty.
			if (!databaseUtil.insertAccount(user)) {

				String selection = "MID=?";
				String[] selectionArgs = { Long.toString(user.mid) };
				ContentValues updateValues = new ContentValues();

				if (!TextUtils.isEmpty(user.token)) {
					updateValues.put("TOKEN", user.token);
				}
				if (!TextUtils.isEmpty(user.userName)) {
					updateValues.put("USERNAME", user.userName);
				}
				if (!TextUtils.isEmpty(user.nickName)) {
					updateValues.put("NICKNAME", user.nickName);
				}
				if (user.lastLoginTime > 0) {
					updateValues
							.put("LAST_LOGIN_TIME", user.lastLoginTime);
				}
				if (user.loginStr != null) {
					updateValues.put("LOGIN_STR", user.loginStr);
				}
				if (!TextUtils.isEmpty(user.encryptedStr)) {
					updateValues.put("ENCRYPTED_STR_V4",
							user.encryptedStr);
				}
				databaseUtil.updateUser(updateValues, selection,
						selectionArgs);
			}
		}
		// Menus from the login reply are saved alongside the account.
		databaseUtil.saveMenus(user.menus);

		// From here the steps match onLoginComplete, and they read currentUser rather than the
		// user passed in, so both places must change together.
		String loginSuccessMsg = currentUser.nickName;

		if (TextUtils.isEmpty(loginSuccessMsg)) {
			loginSuccessMsg = currentUser.loginStr;
		}

		Util.saveUser(activity, currentUser);
		if ((dialog != null) && dialog.isShowing()) {
			dialog.dismiss();
		}

		// The success toast and the FloatButtonTask posted 500 ms later run only while
		// Dorrevik.isPaused is false.
		if (!Dorrevik.isPaused) {
			final Context context = activity;
			Toast toast = (new Toast(context));
			LoginSuccessView loginSuccessView = (new LoginSuccessView(context,
					loginSuccessMsg));
			int y = Util.getInt(context, 24);
			toast.setView(loginSuccessView);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, y);
			toast.show();
			new Handler().postDelayed(new FloatButtonTask(this), 500);
		}

		if (listener != null) {
			// userId is preferred. When it is null the numeric mid is sent as text, so mid 1024
			// becomes "1024".
			LoginInfo info = (new LoginInfo(
					(currentUser.userId != null) ? currentUser.userId : Long
							.toString(currentUser.mid), currentUser.userName,
					currentUser.nickName, currentUser.token));
			// Code 2000 reports success to the caller; handleLoginError uses 2001.
			listener.callback(2000, info);
		}
		DatabaseUtil dbUtil = DatabaseUtil.getInstance(activity);
		// The unread count is stored as text. "-1" maps to 0, any other non-empty value goes
		// through Integer.valueOf and must be numeric, and an empty value leaves the local count
		// unchanged.
		String count = dbUtil.getUnread();

		if (!TextUtils.isEmpty(count)) {
			if (count.equals("-1")) {
				Dorrevik.getInstance().initLocalUnReadMsgNum(0);
			} else {
				Dorrevik.getInstance().initLocalUnReadMsgNum(
						Integer.valueOf(count));
			}
		}

		// Poll interval in minutes, 30 by default. 30 * 60 * 1000 = 1,800,000 ms between
		// PollingService starts, and the first start is due at once on the elapsed-time clock.
		int fqcy = Util.getFromSharedPreferences(
				"dj_key_fqcy_msg", activity, 30);
		AlarmManager manager = (AlarmManager) activity
				.getSystemService(Context.ALARM_SERVICE);
		Intent pollingServiceIntent = new Intent(activity, PollingService.class);
		pollingServiceIntent.setAction("action.dorrevik.polling.service");
		// The PendingIntent for the same service intent and request code 0 is reused with
		// FLAG_UPDATE_CURRENT, so setRepeating replaces an earlier schedule instead of adding a
		// second one.
		PendingIntent pendingIntent = PendingIntent.getService(activity, 0,
				pollingServiceIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		manager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock
				.elapsedRealtime(), ((fqcy * 60 * 1000)), pendingIntent);
		// Cleared only after every step above, so startLogin stays blocked until they finish.
		loginRunning = false;
		PaymentView.checkAccount(activity);
		Util.showAdv(activity, 2);
	}

	/**
	 * 确认用户名、密码、手机号、 邮件格式
	 * 
	 * @param name
	 *            用户输入用户名
	 * @param password
	 *            用户输入密码
	 * @param accountType
	 *            1昵称、2电话、3email
	 ****/
	private void validateAccount(String name, String password, int accountType) {
		// One account check at a time: requestPending stays true until updateViewContent clears
		// it.
		if (!(requestPending)) {
			if (!Util.hasConnectedNetwork(activity)) {
				showWarning(activity.getString(R.string.dcn_no_network));
			} else {
				boolean valid = true;
				// Type 1 follows the same rules as isValidUserName. For example, "a_1" passes,
				// "1ab" fails the first-letter test, and an 11-character name fails the {2,10}
				// pattern.
				if (accountType == 1) {
					if (TextUtils.isEmpty(name)) {
						valid = false;
						showWarning(activity
								.getString(R.string.dcn_register_no_user_name));
					} else if (name.length() < 2) {
						valid = false;
						showWarning(activity
								.getString(R.string.dcn_name_too_short_warning));
					} else if (!name.substring(0, 1).matches("[a-zA-Z]")) {
						valid = false;
						showWarning(activity
								.getString(R.string.dcn_name_start_with_char_warning));
					} else if (!name
							.matches("^[A-Za-z0-9_]{2,10}$")) {
						valid = false;
						showWarning(activity
								.getString(R.string.dcn_name_char_num_warning));
					}
					if (!(valid)) {
						return;
					}
				}
				// For phone registration, name holds the phone number; isValidPhone shows its own
				// warning.
				if (accountType == 2
						&& !isValidPhone(name)) {
					return;
				}
				if (accountType == 3) {
					if (TextUtils.isEmpty(name)) {
						valid = false;
						showWarning(activity
								.getString(R.string.dcn_no_email_address_warning));

					} else if (!Util.isEmail(name)) {
						valid = false;
						showWarning(activity
								.getString(R.string.dcn_wrong_email_address_warning));
					}
					if (!(valid)) {
						return;
					}
				}

				// valid is reset because the type checks above already returned on failure.
				// Passwords need 6 to 16 ASCII letters or digits: "abc123" passes, "abc12" is too
				// short, and "abc 123" fails the character rule.
				valid = true;
				if (TextUtils.isEmpty(password)) {
					valid = false;
					showWarning(activity
							.getString(R.string.dcn_no_password_warning));
				} else if (password.length() < 6
						|| password.length() > 16) {
					valid = false;
					showWarning(activity
							.getString(R.string.dcn_password_length_warning));
				} else if (!password
						.matches("[A-Za-z0-9]+")) {
					valid = false;
					showWarning(activity
							.getString(R.string.dcn_password_wrong_char_warning));
				} 
				if (valid) {
					requestPending = true;
					showProgress(activity
							.getString(R.string.dcn_register_check_account));
					Uri uri = UrlBuilder.buildCheckAccountUri(name, String.valueOf(accountType));
					// SendCodeCallback receives the account type and the name or number along with
					// the check reply.
					new DataRequest(uri, false, (new SendCodeCallback(this, accountType, name))).execute();
				}
			}
		}
	}

	/**
	 * QQ登录
	 * 
	 * @param code
	 *            登录码（调用方传 "0"，作为 code 参数发送）
	 * @param openId
	 *            用户openId
	 * @param accessToken
	 *            accessToken
	 * @param nickName
	 *            用户昵称
	 * @param gender
	 *            性别
	 **/
	void loginByQq(String code, String openId, String accessToken,
			String nickName, String gender) {
		// busy blocks a second third-party login or a name registration while one runs; resetState
		// clears it.
		if (!busy) {
			if (Util.checkNet(activity)) {
				busy = true;
				// The device's line number, which may be null, is sent with the OAuth parameters.
				String phone = getPhoneNumber();
				showProgress(activity.getString(R.string.dcn_loading_progress));
				// Uses the "qq" OAuth callback URI. loginBySina is the same flow with "sina" and
				// WeiboLoginCallback.
				Uri uri = UrlBuilder.buildOauthCallbackUri("qq");
				DataRequest request = new DataRequest(uri, false,
						(new QqLoginCallback(this)));
				HashMap<String, String> bundle = UrlBuilder.buildLoginParams(code, openId,
						accessToken, nickName, gender, phone);
				request.setParams(bundle);
				request.execute();
			}
		}
	}

	/**
	 * 公告弹出框，显示在根view的上方
	 * 
	 * @param announcements
	 *            公告列表
	 **/
	void showAnnouncementPopup(List<Announcement> announcements) {
		// showAsDropDown anchors the popup at rootView's bottom edge. The negative y offset lifts
		// it by the root's height plus either the popup height and margin or, when there is less
		// room above, the root's screen y.
		announcementPopup = new AnnouncementPopup(activity, announcements);
		int offset = rootView.getHeight();
		int popupHeight = announcementPopup.getContentView().getMeasuredHeight();
		int margin = Util.dip2px(activity, 8);
		int[] location = new int[2];
		rootView.getLocationOnScreen(location);

		// Example: root 500 px tall at screen y 300, popup 120 px, margin 16 px. Since 300 > 136,
		// the offset is 636 and the popup ends 16 px above the root. With the root at y 100 the
		// offset is 600, and the popup's top meets the screen top.
		if (location[1] > popupHeight + margin) {
			offset += popupHeight + margin;
		} else {
			offset += location[1];
		}
		announcementPopup.showAsDropDown(rootView, 0, -offset);
	}

	/**
	 * 显示等待条登录
	 * 
	 * @param autoLogin
	 *            是否自动登录
	 **/
	void startLogin(boolean autoLogin) {
		// loginRunning is static, so only one login runs across instances. onLoginSuccess,
		// handleLoginError and resetState clear it.
		if (!loginRunning) {
			loginDialogShown = false;
			// With no network, the root view is shown again (autoLogin may have made it INVISIBLE)
			// and nothing is sent.
			if (!Util.checkNet(activity)) {
				rootView.setVisibility(View.VISIBLE);
				return;
			} else {
				// The placeholder is removed so it is never hashed as a password; a login with
				// encryptedToken then sends an empty hash.
				if (placeholderPassword.equals(passwordEdit.getText()
						.toString())) {
					passwordEdit.setText("");
				}
				autoLoginMode = autoLogin;

				String name = nameEdit.getText().toString();
				String password = passwordEdit.getText().toString();
				if (TextUtils.isEmpty(name)) {
					showWarning(activity
							.getString(R.string.dcn_no_name_warning));
				} else if (!autoLogin && TextUtils.isEmpty(password)
						&& TextUtils.isEmpty(encryptedToken)) {
					showWarning(activity
							.getString(R.string.dcn_no_password_warning));
				} else if (!autoLogin
						&& ((password.length() < 6) || (password
								.length() > 16))
						&& TextUtils.isEmpty(encryptedToken)) {
					showWarning(activity
							.getString(R.string.dcn_password_length_warning));
				} else {
					loginRunning = true;
					lastAutoLogin = autoLogin;
					// Auto-login shows the LoginProgressDialog by the same steps as
					// showWaitingDialog; a manual login shows the LoadingDialog through
					// showProgress.
					if (autoLogin) {
						if (!suppressProgress) {
							if (waitingDialog == null) {
								waitingDialog = new LoginProgressDialog(
										activity, R.style.dcn_dialog_waiting,
										this, nameEdit.getText().toString());
							}
							// Start time for the 3 s minimum enforced by dismissWaitingDialog.
							waitStartMillis = System.currentTimeMillis();
							if (!waitingDialog.isShowing()) {
								waitingDialog.show();
							}
							WindowManager.LayoutParams lp = waitingDialog
									.getWindow().getAttributes();
							lp.width = Util.getInt(activity, 420);
							waitingDialog.getWindow().setAttributes(lp);
						}
					} else {
						showProgress(activity
								.getString(R.string.dcn_loading_progress));
					}

					// 向服务器发送登录请求
					byte[] digest = null;
					// An empty password gives an empty hash. Otherwise the SHA-256 digest is
					// printed as upper-case hex, zero-padded to two digits per byte: 32 bytes give
					// format %064X, so a digest beginning 0x0A keeps its leading "0A" even though
					// BigInteger drops it.
					String passwordHash = "";
					if (!TextUtils.isEmpty(password)) {
						digest = sha256Bytes(password);
						String format = "%0" + digest.length * 2 + "X";
						BigInteger bigInt = new BigInteger(1, digest);
						passwordHash = String.format(format, bigInt);
					}

					// The request carries the name, the hash, the saved token (which may be null
					// or empty) and verifyToken.
					Uri uri = UrlBuilder.buildLoginUri(name, passwordHash,
							encryptedToken, verifyToken);
					DataRequest request = new DataRequest(uri, false,
							(new LoginCallback(this, autoLogin, name,
									password)));
					request.execute();
					// verifyToken is sent with one request only, then cleared.
					verifyToken = "";

					handler.sendEmptyMessageDelayed(
							100025, LOGIN_TIMEOUT_MILLIS);
				}
			}
		}
	}

	/**
	 * 根据当前界面设置标题栏和各选项的显示状态
	 * 
	 * @param view
	 *            切换后的view
	 **/
	private void applyPageState(View view) {
		currentPage = view;
		// Each branch sets only some views; whatever it leaves alone keeps the state the previous
		// page gave it, so the order in which pages were visited affects what shows.
		if (currentPage == loginContent) {
			backButton.setVisibility(View.GONE);
			registerModeLayout.setVisibility(View.GONE);
			loginModeLayout.setVisibility(View.VISIBLE);
			phoneLoginIcon.setVisibility(View.VISIBLE);
			titleIcon.setVisibility(View.VISIBLE);
			nameLoginIcon.setVisibility(View.GONE);
			titleIcon.setImageResource(R.drawable.dcn_login_box_logo);
			exitButton.setVisibility(View.VISIBLE);
			titleText.setText(R.string.dcn_login_method_mid);
			// The account picker button appears only when saved accounts exist.
			if (userList.size() > 0)
				selectNameButton.setVisibility(View.VISIBLE);
			else
				selectNameButton.setVisibility(View.GONE);

		} else if (currentPage == phoneLoginContent) {
			// Swaps the phone and name login icons so the user can switch back to name login.
			titleText.setText(R.string.dcn_login_method_phone);
			phoneLoginIcon.setVisibility(View.GONE);
			nameLoginIcon.setVisibility(View.VISIBLE);
		} else if (currentPage == phoneRegisterContent) {
			// Resets phone registration to its first step: number and password shown, code and
			// notice hidden, button labelled register.
			backButton.setVisibility(View.GONE);
			loginModeLayout.setVisibility(View.GONE);
			registerModeLayout.setVisibility(View.VISIBLE);
			titleText.setText(R.string.dcn_change_register_method_phone);
			completePhoneButton.setText(R.string.dcn_label_register);
			phoneRegisterIcon.setVisibility(View.GONE);
			nameRegisterIcon.setVisibility(View.VISIBLE);
			emailRegisterIcon.setVisibility(View.VISIBLE);
			phoneNumLayout.setVisibility(View.VISIBLE);
			phonePasswordLayout.setVisibility(View.VISIBLE);
			phoneVerCodeLayout.setVisibility(View.GONE);

			phoneVerNoticeText.setVisibility(View.GONE);
		} else if (currentPage == phoneVerCodeLayout) {
			// Code step: the register-mode icons and the first-step layouts are hidden, and the
			// back button appears.
			backButton.setVisibility(View.VISIBLE);

			registerModeLayout.setVisibility(View.GONE);
			phoneNumLayout.setVisibility(View.GONE);
			phonePasswordLayout.setVisibility(View.GONE);
			phoneVerCodeLayout.setVisibility(View.VISIBLE);

			phoneVerNoticeText.setVisibility(View.VISIBLE);
			titleText.setText(R.string.dcn_register_verify_method_sms);
			completePhoneButton.setText(R.string.dcn_register_verify_done);

		} else if (currentPage == nameRegisterContent) {
			backButton.setVisibility(View.GONE);
			registerModeLayout.setVisibility(View.VISIBLE);
			titleText.setText(R.string.dcn_change_register_method_name);
			nameRegisterIcon.setVisibility(View.GONE);
			phoneRegisterIcon.setVisibility(View.VISIBLE);
			emailRegisterIcon.setVisibility(View.VISIBLE);
		} else if (currentPage == emailRegisterContent) {
			backButton.setVisibility(View.GONE);
			registerModeLayout.setVisibility(View.VISIBLE);
			titleText.setText(R.string.dcn_change_register_method_email);
			completeEmailButton.setText(R.string.dcn_label_register);
			emailRegisterIcon.setVisibility(View.GONE);
			phoneRegisterIcon.setVisibility(View.VISIBLE);
			nameRegisterIcon.setVisibility(View.VISIBLE);

			emailEditLayout.setVisibility(View.VISIBLE);
			emailNoticeLayout.setVisibility(View.GONE);
		} else if (currentPage == emailNoticeLayout) {

			backButton.setVisibility(View.VISIBLE);

			registerModeLayout.setVisibility(View.GONE);
			emailEditLayout.setVisibility(View.GONE);
			emailNoticeLayout.setVisibility(View.VISIBLE);

			// Characters 29 to 35 of the notice string become the mailbox link and take the
			// pressed colour. These fixed indices must fit the resource text in every language,
			// since setSpan throws when the text is shorter than 35 characters.
			SpannableString ss = new SpannableString(activity.getString(R.string.dcn_register_email_ver_code_notice));
			int start = registerEmail.indexOf("@");
			String mailboxSite = "http://mail." + registerEmail.substring(start + 1, registerEmail.length());

			ss.setSpan(new URLSpan(mailboxSite), 29, 35, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(
					new ForegroundColorSpan(activity.getResources().getColor(R.color.dcn_ucenter_navi_text_color_pressed)),
					29,
					35,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			emailNoticeText.setText(ss);
			// LinkMovementMethod makes the URLSpan react to taps.
			emailNoticeText.setMovementMethod(LinkMovementMethod.getInstance());
			completeEmailButton.setText(R.string.dcn_register_verify_done);
			titleText.setText(R.string.dcn_register_verify_method_email);
		} else {
			
			// Any other page ends with the logo, exit and back buttons all hidden.
			backButton.setVisibility(View.VISIBLE);
			titleIcon.setVisibility(View.GONE);
			exitButton.setVisibility(View.GONE);
			backButton.setVisibility(View.GONE);
		}

		// Icons are refreshed after every switch, which can hide icons this method just made
		// visible when their mode is not supported.
		refreshLoginIcons();
		refreshRegisterIcons();
	}

	/**
	 * 发送登录成功广播
	 * 
	 * @param user
	 *            用户
	 **/
	private void sendLoginBroadcast(AccountItem user) {
		// Sends the same ACTION_LOGIN_SUCCESS intent that onLoginSuccess builds inline.
		Context context = activity;
		Intent intent = new Intent();
		intent.setAction("ACTION_LOGIN_SUCCESS");
		intent.putExtra("USERNAME", user.userName);
		intent.putExtra("PACKAGE_NAME", context.getPackageName());
		context.sendBroadcast(intent);
	}

	/**
	 * 显示等待条
	 * 
	 * @param msg
	 *            等待条提示信息
	 **/
	private void showProgress(String msg) {
		// suppressProgress is static and turns off both this dialog and the auto-login waiting
		// dialog. The LoadingDialog is created once and only its message changes on reuse.
		if (!suppressProgress) {
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(activity);
			}
			loadingDialog.setMessage(msg);//文字提示
			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
			}
		}
	}

	/**
	 * 显示登录小窗口
	 * 
	 * @param password
	 *            用户输入的密码，为空时密码框显示占位密码
	 * @param msg
	 *            提示信息
	 **/
	void showLoginDialog(String password, String msg) {
		// Marks the small window as shown so resetState leaves the password box alone.
		loginDialogShown = true;
		// An empty password puts the placeholder back so the box is not blank.
		if (TextUtils.isEmpty(password)) {
			passwordEdit.setText(placeholderPassword);
		}
		// Hides the main layout; handleLoginError and resetState show it again.
		rootView.setVisibility(View.GONE);
		closeTestDialog = new CloseTestDialog(this, activity,
				R.style.dcn_dialog_login, msg);
		closeTestDialog.setCanceledOnTouchOutside(false);
		// The back key and outside taps do not close it.
		closeTestDialog.setCancelable(false);
		closeTestDialog.show();

		WindowManager.LayoutParams lp = closeTestDialog.getWindow()
				.getAttributes();
		// Width comes from Util.getInt(activity, 460), the same call the register pages and the
		// account picker use.
		lp.width = Util.getInt(activity, 460);
		closeTestDialog.getWindow().setAttributes(lp);
	}

	/**
	 * 新浪登录
	 * 
	 * @param code
	 *            登录码（调用方传 "0"，作为 code 参数发送）
	 * @param openId
	 *            用户openId
	 * @param accessToken
	 *            accessToken
	 * @param screenName
	 *            用户昵称
	 * @param gender
	 *            性别
	 **/
	void loginBySina(String code, String openId,
			String accessToken, String screenName, String gender) {
		// Same guard, progress and parameters as loginByQq, sent to the "sina" callback URI.
		if (!busy) {
			if (Util.checkNet(activity)) {
				busy = true;
				String phone = getPhoneNumber();
				showProgress(activity.getString(R.string.dcn_loading_progress));
				Uri uri = UrlBuilder.buildOauthCallbackUri("sina");
				DataRequest request = new DataRequest(uri, false,
						(new WeiboLoginCallback(this)));
				HashMap<String, String> bundle = UrlBuilder.buildLoginParams(code, openId,
						accessToken, screenName, gender, phone);
				request.setParams(bundle);
				request.execute();
			}
		}
	}

	/**
	 * Shows the message on activity.
	 * 
	 * @param msg
	 *            the string to show on activity. can't be null.
	 */
	final void showWarning(String msg) {
		// When Util.showTokenError returns false, the message is shown as a centred long toast.
		if (!Util.showTokenError(activity, msg)) {
			Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	/**
	 * 获取邮箱验证码
	 * 
	 * @param email
	 *            邮箱地址
	 */
	final void sendEmailVerification(String email) {
		// Sets requestPending but does not check it first. Sends the registerPassword captured on
		// the first completion click, with the address given.
		if (Util.checkNet(activity)) {
			requestPending = true;
			showProgress(activity.getString(R.string.dcn_sending_email_progress));
			Uri uri = UrlBuilder.buildSendEmailUri(email, registerPassword);
			new DataRequest(uri, false, (new SendEmailCallback(this)))
					.execute();
		}
	}

	// ~ Weibo private method
	// ==================================================================================

	/**
	 * @param weiboUrl
	 * @return <code>Bundle</code> with the parameters on the query string and
	 *         the fragment.
	 */
	static Bundle parseCallbackUrl(String weiboUrl) {
		// hack to prevent MalformedURLException
		weiboUrl = weiboUrl.replace("weiboconnect", "http");
		// Every "weiboconnect" in the string is replaced, not only the scheme, so java.net.URL
		// accepts it. A query code=1 with fragment uid=2 gives both keys; a key present in both
		// parts takes the fragment's value, since putAll runs second.
		try {
			URL url = new URL(weiboUrl);
			Bundle b = parseQuery(url.getQuery());
			b.putAll(parseQuery(url.getRef()));
			return b;

		} catch (MalformedURLException e) {
			// A string that still fails to parse gives an empty bundle.
			return new Bundle();
		}
	}

	/**
	 * Parse a URL query and fragment parameters into a key-value bundle.
	 * 
	 * @param query
	 *            the URL query string to parse
	 * @return a dictionary bundle of keys and values
	 */
	private static Bundle parseQuery(String query) {
		Bundle b = new Bundle();
		if (query == null) {
			return b;
		}

		// Pairs are split on "&" and then "=", and each side is decoded with the one-argument
		// URLDecoder.decode, so every pair must have an "=" and a value. A later duplicate key
		// overwrites an earlier one.
		String[] array = query.split("&");
		for (String parameter : array) {
			String v[] = parameter.split("=");
			b.putString(URLDecoder.decode(v[0]), URLDecoder.decode(v[1]));
		}
		return b;
	}

	/**
	 * Hashes message's bytes in the platform default charset with SHA-256, giving 32 bytes.
	 */
	private static byte[] sha256Bytes(String message) {
		byte[] result = new byte[1];
		try {
			MessageDigest instance = MessageDigest.getInstance("SHA-256");
			instance.reset();
			result = instance.digest(message.getBytes());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Same hex formatting that startLogin uses inline: 32 bytes become 64 upper-case hex digits.
	 */
	private static String sha256Hex(String secret) {
		byte[] digest = sha256Bytes(secret);
		String format = "%0" + digest.length * 2 + "X";
		BigInteger bigInt = new BigInteger(1, digest);
		return String.format(format, bigInt);
	}

	// ~用户登录界面
	// =====================================================================================

	/**
	 * 按可用的登录方式加载登录图标，隐藏未开放的方式
	 ****/
	private void refreshLoginIcons() {
		// Only entries with support == 1 count. Type 1 is the name icon, 2 phone, 3 QQ and 4
		// Weibo, and each icon loads its server picture with a drawable as fallback.
		boolean isHasPhone = false;
		boolean isHasWeibo = false;
		boolean isHasQq = false;
		for (int i = 0; i < thirdPartyLogins.size(); i++) {
			if (1 == thirdPartyLogins.get(i).type
					&& 1 == thirdPartyLogins.get(i).support) {
				Bitmap defaultBitmap = BitmapFactory.decodeResource(
						activity.getResources(),
						R.drawable.dcn_login_by_name_selector);
				Util.loadBitmap(activity, nameLoginIcon,
						thirdPartyLogins.get(i).pic, defaultBitmap);
			} else if (2 == thirdPartyLogins
					.get(i).type
					&& 1 == thirdPartyLogins.get(i).support) {
				Bitmap defaultBitmap = BitmapFactory.decodeResource(
						activity.getResources(),
						R.drawable.dcn_login_by_phone_selector);
				Util.loadBitmap(activity, phoneLoginIcon,
						thirdPartyLogins.get(i).pic, defaultBitmap);
				isHasPhone = true;

			} else if (3 == thirdPartyLogins.get(i).type
					&& 1 == thirdPartyLogins.get(i).support) {
				Bitmap defaultBitmap = BitmapFactory.decodeResource(
						activity.getResources(),
						R.drawable.dcn_login_by_qq_selector);
				Util.loadBitmap(activity, qqLoginIcon,
						thirdPartyLogins.get(i).pic, defaultBitmap);
				isHasQq = true;
			} else if (4 == thirdPartyLogins.get(i).type
					&& 1 == thirdPartyLogins.get(i).support) {
				Bitmap defaultBitmap = BitmapFactory.decodeResource(
						activity.getResources(),
						R.drawable.dcn_login_by_weibo_selector);
				Util.loadBitmap(activity, weiboLoginIcon,
						thirdPartyLogins.get(i).pic, defaultBitmap);
				weiboUrl = UrlBuilder.buildWeiboLoginUrl(thirdPartyLogins.get(i).url);
				isHasWeibo = true;
			}

		}
		// Only the phone, QQ and Weibo icons are hidden when unsupported; the name icon is left to
		// applyPageState. Nothing here makes a hidden icon visible again.
		if (!isHasPhone) {
			phoneLoginIcon.setVisibility(View.GONE);
		}
		if (!isHasQq) {
			qqLoginIcon.setVisibility(View.GONE);
		}
		if (!isHasWeibo) {
			weiboLoginIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * 按可用的注册方式加载注册图标，隐藏未开放的方式
	 ****/
	private void refreshRegisterIcons() {
		// Register types are numbered differently from login types: 1 phone, 2 name, 3 e-mail.
		boolean isHasUsername = false;
		boolean isHasEmail = false;

		for (int i = 0; i < quickLogins.size(); i++) {
			if (1 == quickLogins.get(i).type
					&& 1 == quickLogins.get(i).support) {
				Bitmap defaultBitmap = BitmapFactory.decodeResource(
						activity.getResources(),
						R.drawable.dcn_login_by_phone_selector);
				Util.loadBitmap(activity, phoneRegisterIcon,
						quickLogins.get(i).pic, defaultBitmap);

			} else if (2 == quickLogins.get(i).type
					&& 1 == quickLogins.get(i).support) {
				Bitmap defaultBitmap = BitmapFactory.decodeResource(
						activity.getResources(),
						R.drawable.dcn_login_by_name_selector);
				Util.loadBitmap(activity, nameRegisterIcon,
						quickLogins.get(i).pic, defaultBitmap);
				isHasUsername = true;
			} else if (3 == quickLogins.get(i).type
					&& 1 == quickLogins.get(i).support) {
				Bitmap defaultBitmap = BitmapFactory.decodeResource(
						activity.getResources(),
						R.drawable.dcn_login_by_email_selector);
				Util.loadBitmap(activity, emailRegisterIcon,
						quickLogins.get(i).pic, defaultBitmap);
				isHasEmail = true;
			}

		}
		// The phone register icon is never hidden here; only the name and e-mail icons depend on
		// support.
		if (!isHasUsername) {
			nameRegisterIcon.setVisibility(View.GONE);
		}
		if (!isHasEmail) {
			emailRegisterIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * 验证注册用户名是否合法
	 * 
	 * @param name
	 *            用户名
	 */
	private boolean isValidUserName(String name) {
		// Checks run in order and only the first failing rule is reported: empty, shorter than 2,
		// first character not a letter, then outside [A-Za-z0-9_]{2,10}.
		boolean valid = false;
		if (TextUtils.isEmpty(name)) {
			showWarning(activity.getString(R.string.dcn_register_no_user_name));
		} else if (name.length() < 2) {
			showWarning(activity
					.getString(R.string.dcn_name_too_short_warning));
		} else if (!name.substring(0, 1).matches("[a-zA-Z]")) {
			showWarning(activity
					.getString(R.string.dcn_name_start_with_char_warning));
		} else if (!name.matches("^[A-Za-z0-9_]{2,10}$")) {
			showWarning(activity
					.getString(R.string.dcn_name_char_num_warning));
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * 声明模式关联布局对象
	 ****/
	private void initViews() {

		// 获取所有View
		rootView = LayoutInflater.from(activity).inflate(R.layout.dcn_login_main, null);
		titleIcon = (ImageView) rootView.findViewById(R.id.dcn_title);
		exitButton = rootView.findViewById(R.id.dcn_exit);
		exitButton.setOnClickListener(this);
		backButton = rootView.findViewById(R.id.dcn_back);
		backButton.setOnClickListener(this);
		titleText = (TextView) rootView.findViewById(R.id.dcn_title_text);
		// 注册切换模式
		haveAccountText = (TextView) rootView
				.findViewById(R.id.dcn_register_have_account);
		haveAccountText.setOnClickListener(this);
		// 切换布局
		loginContent = rootView.findViewById(R.id.dcn_content_login);
		// Page layouts reuse ids such as dcn_delete_name, dcn_delete_password and
		// dcn_password_switch, so those views are looked up inside their own page. A lookup on
		// rootView would return the first match in the tree.
		phoneLoginContent = rootView
				.findViewById(R.id.dcn_content_login_by_phone);
		// 切换注册模式
		rootView.findViewById(R.id.dcn_register).setOnClickListener(this);

		// 第三方phone登录
		phoneLoginIcon = (ImageView) rootView
				.findViewById(R.id.dcn_login_ext_phone_iv);
		phoneLoginIcon.setOnClickListener(this);
		// 第三方username登录
		nameLoginIcon = (ImageView) rootView
				.findViewById(R.id.dcn_login_ext_name_iv);
		nameLoginIcon.setOnClickListener(this);
		// 第三方weibo登录
		weiboLoginIcon = (ImageView) rootView
				.findViewById(R.id.dcn_login_ext_weibo_iv);
		weiboLoginIcon.setOnClickListener(this);
		// 第三方qq登录
		qqLoginIcon = (ImageView) rootView
				.findViewById(R.id.dcn_login_ext_qq_iv);
		qqLoginIcon.setOnClickListener(this);
		// 手机登录
		phoneEdit = (EditText) phoneLoginContent
				.findViewById(R.id.dcn_login_phone);
		// Each ClearTextWatcher pairs an edit box with its delete button.
		phoneEdit.addTextChangedListener(new ClearTextWatcher(phoneEdit,
				phoneLoginContent.findViewById(R.id.dcn_delete_login_phone)));
		// 短信验证码
		smsCodeEdit = (EditText) phoneLoginContent
				.findViewById(R.id.dcn_login_smscode);
		smsCodeEdit.addTextChangedListener(new ClearTextWatcher(smsCodeEdit,
				phoneLoginContent.findViewById(R.id.dcn_delete_login_smscode)));
		// 手机登录按钮
		phoneLoginButton = (Button) phoneLoginContent
				.findViewById(R.id.dcn_login_by_phone_bt);
		phoneLoginButton.setOnClickListener(this);
		// 用户名登录
		nameEdit = (EditText) loginContent.findViewById(R.id.dcn_name);
		nameEdit.addTextChangedListener(new ClearTextWatcher(nameEdit,
				loginContent.findViewById(R.id.dcn_delete_name)));

		// 用户名密码
		passwordEdit = (EditText) loginContent.findViewById(R.id.dcn_password);
		passwordEdit.addTextChangedListener(new ClearTextWatcher(passwordEdit,
				loginContent.findViewById(R.id.dcn_delete_password)));
		// 用户名密码可视开关
		passwordSwitch = (SlipSwitch) loginContent
				.findViewById(R.id.dcn_password_switch);
		passwordSwitch.setOnSwitchListener(this);
		// 用户名登录按钮
		loginButton = loginContent.findViewById(R.id.dcn_login);
		loginButton.setOnClickListener(this);
		// 用户名选择
		selectNameButton = loginContent.findViewById(R.id.dcn_select_name);
		selectNameButton.setOnClickListener(this);
		// 忘记密码
		forgetPasswordButton = loginContent
				.findViewById(R.id.dcn_forget_password);
		forgetPasswordButton.setOnClickListener(this);
		// 获得验证码
		getCodeButton = (TextView) phoneLoginContent
				.findViewById(R.id.dcn_phone_login_get_code);
		getCodeButton.setOnClickListener(this);

		// 本地用户列表
		DatabaseUtil.getInstance(activity);
		userList = DatabaseUtil.getAccounts();
		// Default account: the mid stored under dj__default_account, when it is above 0 and
		// matches a saved item; otherwise the first item. A stored -1 therefore picks
		// userList.get(0).
		if (userList.size() > 0) {
			// 取默认账号，没有则取第一个
			long defaultAccountId = Util.getFromSharedPreferences(
					"dj__default_account", activity, -1L);
			AccountItem defaultAccount = null;
			if (defaultAccountId > 0) {
				for (AccountItem user : userList) {
					if (user.mid == defaultAccountId) {
						defaultAccount = user;
						break;
					}
				}
			}
			if (defaultAccount == null)
				defaultAccount = userList.get(0);
			// 显示默认用户
			nameEdit.setText((defaultAccount).userName);
			nameEdit.setSelection((defaultAccount).userName.length());
			passwordEdit.setText((defaultAccount).password);
			// With a saved token, the box shows placeholderPassword instead of the stored
			// password, and startLogin logs in with the token.
			encryptedToken = (defaultAccount).encryptedStr;
			if (!TextUtils.isEmpty(encryptedToken)) {
				passwordEdit.setText(placeholderPassword);
			}
			selectNameButton.setVisibility(View.VISIBLE);// 选择昵称
			// Remarks are requested only when saved accounts exist.
			loadUserRemarks();
		} else {
			selectNameButton.setVisibility(View.GONE);
		}

		// ~获取登录可选项
		// 获取本地登录可选项信息
		thirdPartyLogins = DatabaseUtil.getInstance(activity).getThirdLogins();
		quickLogins = DatabaseUtil.getInstance(activity).getThirdRegists();

		// 用户注册选择View
		registerModeLayout = rootView.findViewById(R.id.dcn_register_mode_ly);
		loginModeLayout = rootView.findViewById(R.id.dcn_login_mode_ly);
		// 昵称注册
		nameRegisterIcon = (ImageView) registerModeLayout
				.findViewById(R.id.dcn_register_ext_name_iv);
		nameRegisterIcon.setOnClickListener(this);
		// 手机号注册
		phoneRegisterIcon = (ImageView) registerModeLayout
				.findViewById(R.id.dcn_register_ext_phone_iv);
		phoneRegisterIcon.setOnClickListener(this);
		// 邮箱注册
		emailRegisterIcon = (ImageView) registerModeLayout
				.findViewById(R.id.dcn_register_ext_email_iv);
		emailRegisterIcon.setOnClickListener(this);

		// 用户名注册View
		nameRegisterContent = rootView
				.findViewById(R.id.dcn_content_register_by_name);
		// 注册用户名
		nameRegisterEdit = (EditText) nameRegisterContent
				.findViewById(R.id.dcn_register_name);
		// 用户名提示语
		nameHintText = (TextView) nameRegisterContent
				.findViewById(R.id.dcn_register_tv_name_hint);
		deleteNameButton = nameRegisterContent
				.findViewById(R.id.dcn_delete_name);
		// This delete button uses ClearClickListener rather than a ClearTextWatcher;
		// NameTextWatcher and FocusChangeListener handle the name box itself.
		deleteNameButton.setOnClickListener(new ClearClickListener(this));
		// 用户名输入框焦点事件
		nameRegisterEdit
				.setOnFocusChangeListener(new FocusChangeListener(this));
		nameRegisterEdit.addTextChangedListener(new NameTextWatcher(this));
		// 底部设置密码
		namePasswordEdit = (EditText) nameRegisterContent
				.findViewById(R.id.dcn_register_name_set_password); // 用户名密码
		namePasswordEdit.addTextChangedListener(new ClearTextWatcher(
				namePasswordEdit, nameRegisterContent
						.findViewById(R.id.dcn_delete_password)));
		namePasswordSwitch = (SlipSwitch) nameRegisterContent
				.findViewById(R.id.dcn_password_switch);
		namePasswordSwitch.setOnSwitchListener(this);
		// 用户名注册完成按钮
		completeNameButton = nameRegisterContent
				.findViewById(R.id.dcn_complete_by_name);
		completeNameButton.setOnClickListener(this);

		// 手机注册View
		phoneRegisterContent = rootView
				.findViewById(R.id.dcn_content_register_by_phone);
		registerPhoneEdit = (EditText) phoneRegisterContent
				.findViewById(R.id.dcn_register_phone);// 注册时编辑手机号
		registerPhoneEdit.addTextChangedListener(new ClearTextWatcher(
				registerPhoneEdit, phoneRegisterContent
						.findViewById(R.id.dcn_delete_register_phone)));
		phoneVerCodeEdit = (EditText) phoneRegisterContent
				.findViewById(R.id.dcn_phone_ver_code);// 验证码
		phoneVerCodeEdit.addTextChangedListener(new ClearTextWatcher(
				phoneVerCodeEdit, phoneRegisterContent
						.findViewById(R.id.dcn_delete_phone_ver_code)));

		phonePasswordEdit = (EditText) phoneRegisterContent
				.findViewById(R.id.dcn_register_phone_set_password);// 注册密码
		phonePasswordEdit.addTextChangedListener(new ClearTextWatcher(
				phonePasswordEdit, phoneRegisterContent
						.findViewById(R.id.dcn_delete_register_phone_set_password)));
		phonePasswordSwitch = (SlipSwitch) phoneRegisterContent
				.findViewById(R.id.dcn_password_switch);
		phonePasswordSwitch.setOnSwitchListener(this);
		// 手机注册完成按钮
		completePhoneButton = (Button) phoneRegisterContent
				.findViewById(R.id.dcn_complete_by_phone);
		completePhoneButton.setOnClickListener(this);
		// 用户编辑手机号Layout
		phoneNumLayout = phoneRegisterContent.findViewById(R.id.dcn_phone_num_ly);
		// 注册时输入密码Layout
		phonePasswordLayout = phoneRegisterContent
				.findViewById(R.id.dcn_phone_set_password_ly);
		//验证码Layout
		phoneVerCodeLayout = phoneRegisterContent
				.findViewById(R.id.dcn_phone_ver_code_ly);
		//验证码提示View
		phoneVerNoticeText = (TextView) phoneRegisterContent
				.findViewById(R.id.dcn_get_phone_ver_code_notice);
		//重新发送验证码按钮
		resendSmsText = (TextView) phoneRegisterContent
				.findViewById(R.id.dcn_resend_smscode);
		resendSmsText.setOnClickListener(this);

		// 电子邮件注册
		emailRegisterContent = rootView
				.findViewById(R.id.dcn_content_register_by_email);
		completeEmailButton = (Button) emailRegisterContent
				.findViewById(R.id.dcn_complete_by_email);
		// 注册完成按钮
		completeEmailButton.setOnClickListener(this);
		// 编辑邮箱地址布局
		emailEditLayout = emailRegisterContent
				.findViewById(R.id.dcn_email_edit_ly);
		// 接受邮箱校验码提示框
		emailNoticeLayout = emailRegisterContent
				.findViewById(R.id.dcn_get_email_ver_code_notice_ly);
		// 提示文本
		emailNoticeText = (TextView) emailRegisterContent
				.findViewById(R.id.dcn_get_email_ver_code_notice);
		// 输入邮箱编辑文本
		emailEdit = (EditText) emailRegisterContent
				.findViewById(R.id.dcn_register_email);
		emailEdit.addTextChangedListener(new ClearTextWatcher(emailEdit,
				emailRegisterContent.findViewById(R.id.dcn_delete_name)));
		// 注册邮箱设置密码
		emailPasswordEdit = (EditText) emailRegisterContent
				.findViewById(R.id.dcn_register_email_set_password);
		emailPasswordEdit.addTextChangedListener(new ClearTextWatcher(
				emailPasswordEdit, emailRegisterContent
						.findViewById(R.id.dcn_delete_password)));
		emailPasswordSwitch = (SlipSwitch) emailRegisterContent
				.findViewById(R.id.dcn_password_switch);
		emailPasswordSwitch.setOnSwitchListener(this);
		// 再次发送验证
		resendEmailText = (TextView) emailRegisterContent
				.findViewById(R.id.dcn_resend_email);
		resendEmailText.setOnClickListener(this);
	}

	/**
	 * 判断手机格式是否正确
	 * 
	 * @param phone
	 *            手机号
	 */
	private boolean isValidPhone(String phone) {
		// The number must pass Util.isPhone and be at most 11 characters. Empty and invalid input
		// each get their own warning.
		boolean valid = false;
		if (TextUtils.isEmpty(phone)) {
			valid = false;
			showWarning(activity.getString(R.string.dcn_no_phone_num_warning));
		} else if (!Util.isPhone(phone)
				|| phone.length() > 11) {
			valid = false;
			showWarning(activity
					.getString(R.string.dcn_wrong_phone_num_warning));
		} else {
			valid = true;
		}
		return valid;
	}

	// 重建消息处理器
	private void resetHandler() {
		// Replaces handler with one on a new LoginMessageHandler. Objects that were given the old
		// handler, such as WeiboLoginView or AccountSelectDialog, keep posting to it.
		handler = new Handler(new LoginMessageHandler(this));

	}

	/**
	 *电子邮箱格式 isValidEmail
	 * 
	 * @param email
	 *            邮箱地址
	 * @return 返回ture，格式正确
	 */
	private boolean isValidEmail(String email) {
		boolean valid = false;
		if (TextUtils.isEmpty(email)) {
			valid = false;
			showWarning(activity
					.getString(R.string.dcn_no_email_address_warning));
		} else if (!Util.isEmail(email)) {
			valid = false;
			showWarning(activity
					.getString(R.string.dcn_wrong_email_address_warning));
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * 返回事件
	 **/
	final boolean goBack() {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			if (dialog.getWindow().getCurrentFocus() != null)
				imm.hideSoftInputFromWindow(dialog.getWindow()
						.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		
		// Back map: phone login and the name, phone and e-mail registration pages return to
		// account login. The SMS code step returns to phone registration, and the e-mail notice
		// returns to e-mail registration. Any other page gives false, and onClick then cancels the
		// dialog.
		View newPage = null;
		if (currentPage == phoneLoginContent) {
			newPage = loginContent;
		} else if (currentPage == nameRegisterContent) {
			newPage = loginContent;
		} else if (currentPage == phoneVerCodeLayout) {
			newPage = phoneRegisterContent;
		} else if (currentPage == phoneRegisterContent) {
			newPage = loginContent;
		} else if (currentPage == emailNoticeLayout) {
			newPage = emailRegisterContent;
		} else if (currentPage == emailRegisterContent) {
			newPage = loginContent;
		}
		if (newPage == null)
			return false;
		if (newPage == loginContent)
			registerModeLayout.setVisibility(View.GONE);
		// Unlike switchPage, the current page is always hidden, so going back from a nested step
		// hides the step and leaves its parent showing.
		currentPage.startAnimation(AnimationUtils.loadAnimation(activity,
				R.anim.dcn_to_right));
		currentPage.setVisibility(View.GONE);
		newPage.startAnimation(AnimationUtils.loadAnimation(activity,
				R.anim.dcn_from_left));
		newPage.setVisibility(View.VISIBLE);
		applyPageState(newPage);
		return true;
		
	}

	/**
	 * 验证密码是否合法
	 * @param password
	 *            验证密码
	 */
	private boolean isValidPassword(String password) {
		boolean valid = false;
		if (TextUtils.isEmpty(password)) {
			valid = false;
			showWarning(activity.getString(R.string.dcn_no_password_warning));
		} else if (password.length() < 6
				|| password.length() > 16) {
			valid = false;
			showWarning(activity
					.getString(R.string.dcn_password_length_warning));
		} else if (!password.matches("[A-Za-z0-9]+")) {
			valid = false;
			showWarning(activity
					.getString(R.string.dcn_password_wrong_char_warning));
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * 显示等待条，用于自动登录过程
	 **/
	private void showWaitingDialog() {
		// Same steps as startLogin's auto-login branch: the dialog is created once with the
		// current name, the start time is recorded, and the width is set after showing.
		if (!suppressProgress) {
			if (waitingDialog == null) {
				waitingDialog = new LoginProgressDialog(activity,
						R.style.dcn_dialog_waiting, this, nameEdit.getText()
								.toString());
			}
			waitStartMillis = System.currentTimeMillis();
			if (!waitingDialog.isShowing())
				waitingDialog.show();
			WindowManager.LayoutParams lp = waitingDialog.getWindow()
					.getAttributes();
			lp.width = Util.getInt(activity, 420);
			waitingDialog.getWindow().setAttributes(lp);
		}
	}

	/**
	 *验证验证码是否合法
	 * @param code
	 *            校验码
	 */
	private boolean isValidCode(String code) {
		// Exactly six characters of any kind; "12345" and "1234567" both get the wrong-code
		// warning.
		boolean valid = false;
		if (TextUtils.isEmpty(code)) {
			valid = false;
			showWarning(activity.getString(R.string.dcn_no_code_warning));
		} else if (code.length() != 6) {
			valid = false;
			showWarning(activity.getString(R.string.dcn_wrong_code_warning));
		} else {
			valid = true;
		}
		return valid;
	}

	
	/**
	 * 内部方法：登录成功执行相应代码
	 * 
	 ****/
	private void onLoginComplete() {
		// The final login steps of onLoginSuccess without its database writes, broadcast,
		// loginRunning reset or advert. currentUser must be set first.
		String loginSuccessMsg = currentUser.nickName;

		if (TextUtils.isEmpty(loginSuccessMsg)) {
			loginSuccessMsg = currentUser.loginStr;
		}

		Util.saveUser(activity, currentUser);
		if ((dialog != null) && dialog.isShowing()) {
			dialog.dismiss();
		}

		if (!Dorrevik.isPaused) {

			final Context context = activity;
			Toast toast = (new Toast(context));
			LoginSuccessView loginSuccessView = (new LoginSuccessView(context,
					loginSuccessMsg));
			int y = Util.getInt(context, 24);
			toast.setView(loginSuccessView);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, y);
			toast.show();

			new Handler().postDelayed(new FloatButtonTask(this), 500);
		}

		if (listener != null) {
			LoginInfo info = (new LoginInfo(
					(currentUser.userId != null) ? currentUser.userId : Long
							.toString(currentUser.mid), currentUser.userName,
					currentUser.nickName, currentUser.token));
			listener.callback(2000, info);
		}

		DatabaseUtil dbUtil = DatabaseUtil.getInstance(activity);
		String count = dbUtil.getUnread();

		if (!TextUtils.isEmpty(count)) {
			if (count.equals("-1")) {
				Dorrevik.getInstance().initLocalUnReadMsgNum(0);
			} else {
				Dorrevik.getInstance().initLocalUnReadMsgNum(
						Integer.valueOf(count));
			}
		}

		int fqcy = Util.getFromSharedPreferences(
				"dj_key_fqcy_msg", activity, 30);
		AlarmManager manager = (AlarmManager) activity
				.getSystemService(Context.ALARM_SERVICE);
		Intent pollingServiceIntent = new Intent(activity, PollingService.class);
		pollingServiceIntent.setAction("action.dorrevik.polling.service");
		PendingIntent pendingIntent = PendingIntent.getService(activity, 0,
				pollingServiceIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		manager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock
				.elapsedRealtime(), ((fqcy * 60 * 1000)), pendingIntent);
	}

	/**
	 *取得手机号码
	 */
	final String getPhoneNumber() {
		// getLine1Number may return null or an empty string. A "+86" prefix is cut, so "+86"
		// followed by 11 digits returns just the 11 digits.
		String phoneNumber = ((TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
		if ((phoneNumber != null && phoneNumber.startsWith("+86"))) {
			phoneNumber = phoneNumber.substring(3, phoneNumber.length());
		}
		return phoneNumber;
	}

	/**
	 * 取得订阅用户标识
	 **/
	private String getSubscriberId() {

		return ((TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE))
				.getSubscriberId();
	}

	/**
	 * 发送短信验证码
	 */
	final void sendSmsCode() {
		if (!Util.hasConnectedNetwork(activity)) {
			showWarning(activity.getString(R.string.dcn_no_network));
		} else {
			String phone;
			int smsType;
			// The current page sets purpose and source: the phone login page sends type 2 from
			// phoneEdit, and every other page sends type 1 from registerPhoneEdit.
			if (currentPage == phoneLoginContent) {// 登录
				phone = phoneEdit.getText().toString();
				smsType = 2;
			} else {// 注册验证码
				phone = registerPhoneEdit.getText().toString();
				smsType = 1;
			}
			// Same phone rules as isValidPhone, inlined here.
			if (TextUtils.isEmpty(phone))
				showWarning(activity
						.getString(R.string.dcn_no_phone_num_warning));
			else if (!Util.isPhone(phone)
					|| phone.length() > 11)
				showWarning(activity
						.getString(R.string.dcn_wrong_phone_num_warning));
			else {
				requestPending = true;
				showProgress(activity.getString(R.string.dcn_sending_code_progress));
				Uri uri = UrlBuilder.buildSmsUri(phone, smsType);
				// CountdownCallback receives the reply to the SMS request.
				new DataRequest(uri, false, (new CountdownCallback(this)))
						.execute();
			}
		}
	}

	/**
	 * 昵称注册
	 **/
	void registerByName() {
		// Blocked while progress is suppressed or busy is set. The checks match isValidUserName
		// and isValidPassword in one chain, so only the first failing rule is reported.
		if (!suppressProgress && !busy)
			if (!Util.checkNet(activity)) {
				return;
			} else {
				String name = nameRegisterEdit.getText().toString();
				String password = namePasswordEdit.getText().toString();
				if (TextUtils.isEmpty(name)) {
					showWarning(activity
							.getString(R.string.dcn_no_name_warning));
				} else if (name.length() < 2) {
					showWarning(activity
							.getString(R.string.dcn_name_too_short_warning));
				} else if (!name.substring(0, 1).matches("[a-zA-Z]")) {
					showWarning(activity
							.getString(R.string.dcn_name_start_with_char_warning));
				} else if (!name
						.matches("^[A-Za-z0-9_]{2,10}$")) {
					showWarning(activity
							.getString(R.string.dcn_name_char_num_warning));
				} else if (TextUtils.isEmpty(password)) {
					showWarning(activity
							.getString(R.string.dcn_no_password_warning));
				} else if (password.length() < 6
						|| password.length() > 16) {
					showWarning(activity
							.getString(R.string.dcn_password_length_warning));
				} else if (!password
						.matches("[A-Za-z0-9]+")) {
					showWarning(activity
							.getString(R.string.dcn_password_wrong_char_warning));
				} else {
					busy = true;
					showProgress(activity
							.getString(R.string.dcn_registering_progress));
					// The first argument is sent empty.
					Uri uri = UrlBuilder.buildRegByUsernameUri("", name,
							password);
					pendingRequest = new DataRequest(uri, false,
							(new RegisterRetryCallback(this)));
					pendingRequest.execute();
				}
			}
	}

	/**
	 *微博登录
	 */
	private void showWeiboDialog() {
		// Opens a full-screen BackKeyDialog hosting WeiboLoginView, which gets the shared handler;
		// DismissListener runs when it closes.
		if (!TextUtils.isEmpty(weiboUrl)) {
			BackKeyDialog backKeyDialog = new BackKeyDialog(activity,
					R.style.dcn_full_screen_dialog);
			WeiboLoginView weiboLoginView = new WeiboLoginView(activity,
					backKeyDialog, weiboUrl, handler);
			backKeyDialog.setContentView(weiboLoginView.getView());
			backKeyDialog.setCancelable(true);
			backKeyDialog.show();
			backKeyDialog.setOnDismissListener(new DismissListener(this));
		}
	}

	/** QQ登录：未登录时发起授权，已登录时注销后取用户信息 */
	private void toggleQqLogin() {
		// With no valid session, an OEM login starts and reports to QqTokenListener. Otherwise the
		// session is logged out before fetchQqUserInfo is called.
		if (!qqAuth.isSessionValid()) {
			QqTokenListener qqListener = new QqTokenListener(this);
			tencent.loginWithOEM(activity, "all", qqListener, "10000144",
					"10000144", "xxxx");
		} else {
			qqAuth.logout(activity);
			fetchQqUserInfo();
		}
	}

	/* qq sdk */
	final void fetchQqUserInfo() {
		// Needs a non-null qqAuth with a valid session; QqUserInfoListener receives the profile.
		if (qqAuth != null && qqAuth.isSessionValid()) {
			QqUserInfoListener userInfoListener = new QqUserInfoListener(this);
			qqUserInfo = new UserInfo(activity, qqAuth.getQQToken());
			qqUserInfo.getUserInfo(userInfoListener);
		}
	}

	/**
	 * 获取本地用户的备注信息
	 */
	private void loadUserRemarks() {
		// buildGetRemarkUri may return null. remarkMap is created only when a request is sent, so
		// otherwise it keeps its previous value, which the account picker then receives.
		Uri uri = UrlBuilder.buildGetRemarkUri(userList);

		if (uri != null) {
			remarkMap = (new HashMap<Long, AccountInfo>());
			new DataRequest(uri, false, (new RemarkCallback(this)))
					.execute();
		}
	}

	/**
	 *用户公告
	 */
	private void loadAnnouncement() {
		// Same request the constructor sends inline; ItemsCallback handles the list.
		Uri uri = UrlBuilder.buildAnnouncementListUri(activity);
		if (uri != null)
			new DataRequest(uri, false, (new ItemsCallback(this)))
					.execute();
	}

	// ~ Public method & override method
	// =================================================================================

	/**
	 * @see #rootView
	 * @return The root view for the activity.
	 */
	public final View getRootView() {
		return this.rootView;
	}

	@Override
	public final void onSwitchChanged(SlipSwitch view, boolean state) {
		// state true shows the text plainly. After swapping the transformation method the cursor
		// is moved to the end, but only in a focused box.
		if (view == passwordSwitch) {
			if (state) {
				passwordEdit
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			} else {
				passwordEdit
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			}
			if (passwordEdit.isFocused()) {
				Editable etable = passwordEdit.getText();
				Selection.setSelection(etable, etable.length());
			}
		} else if (view == namePasswordSwitch) {

			if (state) {
				namePasswordEdit
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			} else {
				namePasswordEdit
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			}
			if (namePasswordEdit.isFocused()) {
				Editable etable = namePasswordEdit.getText();
				Selection.setSelection(etable, etable.length());
			}
		} else if (view == phonePasswordSwitch) {
			if (state) {
				phonePasswordEdit
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			} else {
				phonePasswordEdit
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			}
			if (phonePasswordEdit.isFocused()) {
				Editable etable = phonePasswordEdit.getText();
				Selection.setSelection(etable, etable.length());
			}
		} else if (view == emailPasswordSwitch) {
			if (state) {
				emailPasswordEdit
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			} else {
				emailPasswordEdit
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			}
			if (emailPasswordEdit.isFocused()) {
				Editable etable = emailPasswordEdit.getText();
				Selection.setSelection(etable, etable.length());
			}
		}
	}

	/**
	 * 手机登录执行
	 * 
	 * @see #phoneLoginButton
	 * @param phone
	 *            电话号码
	 * @param vercode
	 *            验证码
	 */
	public final void loginByPhone(String phone, String vercode) {
		// Sets no busy or pending flag and shows no progress dialog. The code must be exactly six
		// characters, as in isValidCode, and verifyToken is sent once, then cleared.
		if (!Util.hasConnectedNetwork(activity)) {
			showWarning(activity.getString(R.string.dcn_no_network));
		} else {
			if (isValidPhone(phone)) {
				boolean valid = true;
				if (TextUtils.isEmpty(vercode)) {
					valid = false;
					showWarning(activity
							.getString(R.string.dcn_no_code_warning));
				} else if (vercode.length() != 6) {
					valid = false;
					showWarning(activity
							.getString(R.string.dcn_wrong_code_warning));
				}
				if (valid) {
					Uri uri = UrlBuilder.buildPhoneLoginUri(phone, vercode,
							verifyToken);
					DataRequest request = (new DataRequest(uri, false,
							(new PhoneCodeLoginCallback(this, phone, vercode))));
					request.execute();
					verifyToken = "";
				}
			}
		}
	}

	/**
	 * 有已保存的登录凭证时，隐藏界面并自动登录
	 */
	public final void autoLogin() {
		// Needs a name in the box, a saved token, at least one saved account and no completed
		// login. The root view goes INVISIBLE so only the waiting dialog shows while
		// startLogin(true) runs.
		if (!TextUtils.isEmpty(nameEdit.getText().toString())
				&& !TextUtils.isEmpty(encryptedToken) && userList.size() > 0
				&& !loggedIn && !TextUtils.isEmpty(encryptedToken)) {
			rootView.setVisibility(View.INVISIBLE);
			startLogin(true);// 自动登陆
		}
	}

	/**
	 * 关闭等待条
	 ****/
	public final void hideProgress() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/** 自动登录等待条开始显示的时间 */
	private long waitStartMillis;

	/**
	 * Sleeps the calling thread for the rest of MIN_DISPLAY_MILLIS, then dismisses. Returns true
	 * only when a showing dialog was dismissed. With waitStartMillis at 0, as after resetState,
	 * the elapsed time is large and there is no sleep.
	 */
	public final boolean dismissWaitingDialog() {
		long displayTime;
		try {
			displayTime = System.currentTimeMillis() - waitStartMillis;
			if (displayTime < MIN_DISPLAY_MILLIS) {
				Thread.sleep(MIN_DISPLAY_MILLIS - displayTime);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (waitingDialog != null && waitingDialog.isShowing()) {
			waitingDialog.dismiss();

			return true;
		}
		return false;
	}

	/** 请求结束后，允许再次发起请求 */
	final void updateViewContent() {
		// Called when a check, send or submit request ends, so validateAccount and
		// submitRegistration accept input again.
		requestPending = false;
	}

	/** 不再重试时，报告登录失败 */
	final void onRetryDisabled() {
		handleLoginError();
	}

	/** 登录失败：关闭等待条，重新显示登录界面并报告失败 */
	final void handleLoginError() {
		// Closes both progress dialogs (dismissWaitingDialog may sleep up to 3 s), shows the login
		// layout, sends 2001 with the failure text and lets startLogin run again.
		hideProgress();
		dismissWaitingDialog();
		rootView.setVisibility(View.VISIBLE);
		if (listener != null) {
			listener.callback(2001, new LoginInfo(activity.getString(R.string.dcn_login_failed)));
		}
		loginRunning = false;
	}

	/** 登录结束后 ，恢复登录窗口initial状态 */
	public final void resetState() {
		// Zeroing the start time means a later dismissWaitingDialog does not sleep.
		waitStartMillis = 0;
		if (waitingDialog != null && waitingDialog.isShowing()) {
			waitingDialog.dismiss();
			waitingDialog = null;
		}
		// The placeholder is restored only when the small login window was not shown, since
		// showLoginDialog manages the box itself.
		if (!loginDialogShown) {
			passwordEdit.setText(placeholderPassword);
		}
		// Sets the static retry count to its limit.
		requestRetryCount = MAX_REQUEST_RETRIES;

		stateReset = true;
		busy = false;
		loginRunning = false;
		loggedIn = false;
		autoLoginMode = false;
		// Util.cleanUserTO runs last before the layout is shown again.
		Util.cleanUserTO(activity);
		rootView.setVisibility(View.VISIBLE);
	}

	/** 点击事件 */
	@Override
	public final void onClick(View view) {

		// Two independent chains. The first switches pages, opens QQ or Weibo login, or cancels;
		// the second runs the action for login, phone login, the picker, the completion buttons,
		// resends and forgot password.
		int viewId = view.getId();
		if (viewId == R.id.dcn_register || view == phoneRegisterIcon) {
			switchPage(phoneRegisterContent);
			// Registration pages widen the dialog to Util.getInt(activity, 460); switching back to
			// login does not narrow it here.
			WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
			attributes.width = Util.getInt(activity, 460);
			dialog.getWindow().setAttributes(attributes);
		} else if (view == nameRegisterIcon) {
			switchPage(nameRegisterContent);
			WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
			attributes.width = Util.getInt(activity, 460);
			dialog.getWindow().setAttributes(attributes);
		} else if (view == emailRegisterIcon) {
			switchPage(emailRegisterContent);
			WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
			attributes.width = Util.getInt(activity, 460);
			dialog.getWindow().setAttributes(attributes);
		} else if (viewId == R.id.dcn_login_ext_phone_iv) {

			switchPage(phoneLoginContent);

		} else if (viewId == R.id.dcn_login_ext_name_iv
				|| viewId == R.id.dcn_register_have_account) {
			switchPage(loginContent);
		} else if (viewId == R.id.dcn_login_ext_weibo_iv) {
			showWeiboDialog();
		} else if (viewId == R.id.dcn_login_ext_qq_iv) {
			toggleQqLogin();
		} else if (viewId == R.id.dcn_back) {
			// The back button cancels the whole dialog when goBack has no earlier page.
			if (!goBack()) {
				dialog.cancel();
			}
		} else if (viewId == R.id.dcn_exit) {
			if (dialog != null) {
				dialog.cancel();
			}
		}

		if (view == loginButton) {
			// 普通登录
			startLogin(false);
		} else if (view == phoneLoginButton) {
			loginByPhone(phoneEdit.getText().toString(), smsCodeEdit.getText()
					.toString());
		} else if (view == selectNameButton) {
			// The picker gets this handler and remarkMap, which stays null until loadUserRemarks
			// sends a request.
			accountPicker = new AccountSelectDialog(
					activity, R.style.dcn_dialog_login, handler, remarkMap);
			accountPicker.show();
			WindowManager.LayoutParams attributes = accountPicker.getWindow()
					.getAttributes();
			attributes.width = Util.getInt(activity, 460);
			accountPicker.getWindow().setAttributes(attributes);
		} else if (view == completeNameButton) {
			validateAccount(nameRegisterEdit.getText().toString(),
					namePasswordEdit.getText().toString(),
					1);
		} else if (view == completePhoneButton) {
			// The second step submits the values captured on the first step. The first step
			// captures them and starts validateAccount.
			if (currentPage == phoneVerCodeLayout) {
				submitRegistration(2, registerPhone, "",
						registerPassword);
			} else {
				registerPassword = phonePasswordEdit.getText()
						.toString();
				registerPhone = registerPhoneEdit.getText().toString();
				validateAccount(registerPhone, registerPassword,
						2);
			}
		} else if (view == completeEmailButton) {
			if (currentPage == emailNoticeLayout)
				submitRegistration(3, "", registerEmail,
						registerPassword);
			else {
				registerPassword = emailPasswordEdit.getText()
						.toString();
				registerEmail = emailEdit.getText().toString();
				validateAccount(registerEmail, registerPassword,
						3);
			}
		} else if (view == getCodeButton || view == resendSmsText) {
			sendSmsCode();
		} else if (view == resendEmailText) {
			// A resend reads the current e-mail box, not registerEmail, and reuses the stored
			// registerPassword.
			sendEmailVerification(emailEdit.getText().toString());
		} else if (view == forgetPasswordButton) {
			// Forgot password opens UrlBuilder.findPasswordUrl in a full-screen CommonWebLayout.
			String title = activity.getString(R.string.dcn_retrieve_password);
			BackKeyDialog backKeyDialog = new BackKeyDialog(activity,
					R.style.dcn_full_screen_dialog);
			CommonWebLayout commonWebLayout = new CommonWebLayout(activity,
					backKeyDialog, UrlBuilder.findPasswordUrl, title, false,
					false);
			backKeyDialog.setContentView(commonWebLayout.getView());
			backKeyDialog.show();
		}
	}
}
