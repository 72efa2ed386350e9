/*
 * Builds the request URLs and parameter maps that the client sends to its account, payment,
 * message and statistics servers, all from static configuration held in this class. The static
 * initializer sets defaults and the host bases, and initialize() fills in the app, channel and
 * device fields before any builder is used. Most builders join a host from getApiHost or
 * getPayHost, a path, and either getCommonQuery or buildCommonQuery. They then add request values
 * and a par_sig that DatabaseUtil.signParams computes over the common fields followed by those
 * values. useHttps, and the dorrevik.server system property, decide which host each URL gets.
 */
package com.dorrevik.url;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.dorrevik.collect.CollectEvent;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.to.AccountItem;
import com.dorrevik.util.KeyUtil;
import com.dorrevik.util.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

/**
 * URL构造器
 */
public final class UrlBuilder {
	/**
	 * 支付成功之后，重定向的地址标识。
	 */
	public static final String PAYMENT_FINISH_URI = "djconnect://payment_finish";
	/**
	 * 会员中心URI标识。
	 */
	public static final String MEMBER_CENTER_URI = "djmembercenter://result";
	/**
	 * Only initialize writes this field, and nothing in this class reads it.
	 */
	public static String gameKey;
	public static String appId;
	/**
	 * These statics are shared by every builder and read at call time, so a change made by
	 * initialize, setServerId or buildSoUri shows up in every URL built afterwards.
	 */
	private static String serverId;
	private static String appSecret;
	private static String channelId;
	private static String channel;
	private static String screenSize;
	private static String deviceInfo;
	private static String platformFlag;
	private static String platform;
	private static String sdkVersion;
	private static String version;
	/**
	 * Comes from KeyUtil.getKey in initialize and is read only by getCommonParams as its key=
	 * value.
	 */
	private static String signKey;
	private static String deviceStats;
	/**
	 * 支付接口
	 */
	private static final String PAY_ASYNC_SECURE_PATH = "payments.example/open/pay-async/";
	/**
	 * Chooses which base getApiHost and getPayHost return, and whether applySchemeProtocol
	 * rewrites URLs up to https or down to http.
	 */
	public static boolean useHttps = true;
	private static String ngsdkHttpBase;
	private static String ngsdkHttpsBase;
	private static String paysrvHttpBase;
	private static String paysrvHttpsBase;
	/**
	 * Starts from the default in the static block, but buildWeiboLoginUrl replaces it with
	 * whatever URL it is given.
	 */
	private static String weiboLoginUrl;
	public static String findPasswordUrl;

	// 缓存不变参数
	private static String commonParamsCache = null;

	static {
		// Defaults in force until initialize runs; initialize later replaces channel and
		// sdkVersion, while version, platformFlag and platform keep these values.
		channel = "dj";
		version = "4.0";
		sdkVersion = "1.0";
		platformFlag = "1";
		platform = "android";
		// These stay null until initialize. A builder called before that still works, because
		// StringBuffer.append of a null String writes the four letters "null" into the URL.
		channelId = null;
		screenSize = null;
		appId = null;
		serverId = null;
		appSecret = null;

		deviceInfo = null;
		deviceStats = null;

		useHttps = true;
		ngsdkHttpBase = "http://gateway.example/";
		ngsdkHttpsBase = "https://gateway.example/";
		paysrvHttpBase = "http://payments.example/";
		paysrvHttpsBase = "https://payments.example/";
		weiboLoginUrl = "http://gateway.example/oauth/weibo/login.html";
		findPasswordUrl = "https://auth.example/auth/goFindPwdWay.html?display=wap";

		// A run on this machine points every server at one plain-http address, e.g.
		// http://127.0.0.1:8080/
		String server = System.getProperty("dorrevik.server");
		if (server != null) {
			useHttps = false;
			ngsdkHttpBase = ngsdkHttpsBase = paysrvHttpBase = paysrvHttpsBase = server;
			findPasswordUrl = server + "auth/goFindPwdWay.html?display=wap";
		}
	}

	/**
	 * 获取PayAsync地址，根据当前是否使用Https确定。
	 * 
	 */
	public static String getPayAsyncUrl() {
		// Returns exactly the same string as getPayAsyncBaseUrl: the current payment base plus
		// "open/pay-async/".
		return getPayHost() + "open/pay-async/";
	}

	/**
	 * 获取账号中心Url
	 * 
	 */
	public static String getAccountIndexUrl(long userId, String oauthToken) {
		// A null or empty token returns null before anything is built, so callers must handle a
		// null URL.
		if (TextUtils.isEmpty(oauthToken)) {
			return null;
		}
		StringBuffer buf = new StringBuffer();
		buf.append(getApiHost()).append("account/index");

		buf.append("?appid=").append(appId);
		buf.append("&pf=").append(platformFlag);
		buf.append("&sov=").append(sdkVersion);

		buf.append("&access_token=").append(oauthToken);
		buf.append("&cid=").append(channelId);
		// sig is the md5 of "appId|appSecret"; for appId "100" and secret "s" it is md5("100|s").
		// String.valueOf turns a null appId into "null" rather than throwing.
		buf.append("&sig=").append(
				Util.md5(new StringBuilder(String.valueOf(appId)).append("|")
						.append(appSecret).toString()));// 安全检验码

		buf.append("&server_id=").append(serverId);

		// The token and appId are sent a second time under the oa_ names, next to access_token and
		// appid.
		buf.append("&oa_at=").append(oauthToken);
		buf.append("&oa_appid=").append(appId);
		buf.append("&mid=").append(userId);
		return buf.toString();
	}

	/**
	 * 获取消费URL
	 */
	public static String getConsumeUrl(long mid, String token, float amount,
			String body, String subject, String transferNum, String linkId) {
		// Only subject, body and transferNum are URL-encoded; linkId is appended raw.
		// URLEncoder.encode throws NullPointerException when any of those three is null.
		try {
			subject = URLEncoder.encode(subject, "UTF-8");
			body = URLEncoder.encode(body, "UTF-8");
			transferNum = URLEncoder.encode(transferNum, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		// The same timestamp is signed and sent as time, so both sides see one value. amount
		// likewise: String.valueOf(6.0f) and append(6.0f) both give "6.0".
		long currentTimeMillis = System.currentTimeMillis();
		String paySig = DatabaseUtil.signParams(token, String.valueOf(amount),
				String.valueOf(currentTimeMillis), appSecret, sdkVersion);
		StringBuffer buf = new StringBuffer();
		// buildCommonQuery returns a string that starts with "?", so it has to come straight after
		// the path, and every later parameter starts with "&".
		buf.append(getPayHost()).append("act/comsume.do");
		buf.append(buildCommonQuery(mid, token));
		buf.append("&userName=").append(linkId);
		buf.append("&amount=").append(amount);
		buf.append("&transNo=").append(transferNum);
		buf.append("&body=").append(body);
		buf.append("&subject=").append(subject);
		buf.append("&time=").append(currentTimeMillis);
		buf.append("&paySig=").append(paySig);
		return buf.toString();
	}

	/**
	 * 获取会员中心URL
	 */
	public static String getGoCenterUrl(long mid, String token, String phone,
			String vip, String level) {
		// This URL carries no request-specific signature; it relies only on the sig inside
		// buildCommonQuery, and phone, level and vip are appended unencoded.
		StringBuffer buf = new StringBuffer();
		buf.append(getPayHost()).append("act/gocenter.do");
		buf.append(buildCommonQuery(mid, token));
		buf.append("&userName=").append(phone);
		buf.append("&level=").append(level);
		buf.append("&vip=").append(vip);
		return buf.toString();
	}

	public static String applySchemeProtocol(String url) {
		if (url == null) {
			return null;
		}
		if (url.startsWith(ngsdkHttpsBase) || url.startsWith(paysrvHttpsBase)
				|| url.startsWith(ngsdkHttpBase)
				|| url.startsWith(paysrvHttpBase)) {
			if (useHttps) {
				return url.replace("http://", "https://");
			}
			return url.replace("https://", "http://");
		}
		return url;
	}

	/**
	 * Returns the request fields as a map instead of a query string; the keys mirror
	 * getCommonQuery except that server_id is absent. par_sig signs the common fields plus mid and
	 * remark, so vcode, which is added only when non-empty, is outside the signature.
	 */
	public static HashMap<String, String> buildRemarkParams(long mid,
			String remark, String vcode) {
		String parSign = DatabaseUtil.signParams(version, channelId, screenSize,
				platformFlag, appId, sdkVersion, deviceInfo, deviceStats, String.valueOf(mid), remark);
		String appSig = Util.md5(new StringBuilder(String.valueOf(appId))
				.append("|").append(appSecret).toString());

		HashMap<String, String> hmParams = new HashMap<String, String>();
		hmParams.put("version", version);
		hmParams.put("cid", channelId);
		hmParams.put("ss", screenSize);
		hmParams.put("pf", platformFlag);
		hmParams.put("appid", appId);
		hmParams.put("sig", appSig);
		hmParams.put("sov", sdkVersion);
		hmParams.put("di", deviceInfo);
		hmParams.put("sinfo", deviceStats);
		hmParams.put("mid", String.valueOf(mid));
		hmParams.put("remark", remark);
		if (!TextUtils.isEmpty(vcode)) {
			hmParams.put("vcode", vcode);
		}
		hmParams.put("par_sig", parSign);
		return hmParams;
	}

	/**
	 * 第三方登录
	 */
	public static HashMap<String, String> buildLoginParams(String code,
			String openId, String accessToken, String nick, String gender,
			String phone) {
		// Beyond the common fields, the signature covers only accessToken; code, openid, nick,
		// gender and phone are sent unsigned.
		String parSign = DatabaseUtil.signParams(version, channelId, screenSize,
				platformFlag, appId, sdkVersion, deviceInfo, deviceStats, accessToken);
		String appSig = Util.md5(new StringBuilder(String.valueOf(appId))
				.append("|").append(appSecret).toString());
		// An empty or null phone is replaced by a fixed literal number before it goes into the
		// map.
		if (TextUtils.isEmpty(phone)) {
			phone = "12345678910";
		}

		HashMap<String, String> hmLoginParams = new HashMap<String, String>();
		hmLoginParams.put("version", version);
		hmLoginParams.put("cid", channelId);
		hmLoginParams.put("ss", screenSize);
		hmLoginParams.put("pf", platformFlag);
		hmLoginParams.put("appid", appId);
		hmLoginParams.put("sig", appSig);
		hmLoginParams.put("sov", sdkVersion);
		hmLoginParams.put("di", deviceInfo);
		hmLoginParams.put("sinfo", deviceStats);
		// deviceInfo is sent twice, under both di and info.
		hmLoginParams.put("info", deviceInfo);
		hmLoginParams.put("server_id", serverId);
		hmLoginParams.put("code", code);
		hmLoginParams.put("openid", openId);

		hmLoginParams.put("access_token", accessToken);

		hmLoginParams.put("nick", nick);
		hmLoginParams.put("gender", gender);
		hmLoginParams.put("phone", phone);
		hmLoginParams.put("par_sig", parSign);

		return hmLoginParams;
	}

	/**
	 * 初始化所需要的参数，调用其它构造方法前须先初始化。
	 */
	public static void initialize(Context context, String gameKey,
			String appId, String serverId, String appSecret) {
		// The cache is cleared first, so the getCommonParams call at the end rebuilds from the new
		// values instead of returning the old cached string.
		commonParamsCache = null;

		UrlBuilder.gameKey = gameKey;
		UrlBuilder.appId = appId;
		UrlBuilder.serverId = serverId;
		UrlBuilder.appSecret = appSecret;

		// The package channel sets both channel and, at the channelId assignment below, channelId,
		// so after initialize cid and channel carry the same value.
		channel = Util.getPackageChannel(context);
		signKey = KeyUtil.getKey(context);

		// Reads the screen size at call time; a 1080 by 1920 screen gives "1080x1920".
		int width = Util.SCREEN_WIDTH;
		int height = Util.SCREEN_HEIGHT;
		UrlBuilder.screenSize = width + "x" + height;
		UrlBuilder.deviceInfo = DatabaseUtil.hashDeviceInfo(context);

		UrlBuilder.channelId = channel;
		// Replaces the "1.0" default, so sov and the signatures use the version that DatabaseUtil
		// reports.
		UrlBuilder.sdkVersion = DatabaseUtil.getVersion();
		UrlBuilder.deviceStats = DatabaseUtil.getDeviceStats(context);

		// Built last because it reads serverId, platform, channel and signKey, all of which are
		// set above.
		commonParamsCache = getCommonParams();
	}

	/**
	 * 设置serverId。
	 */
	public static void setServerId(String serverId, String... extraServerId) {
		// Clears the cache, and nothing stores it again until the next initialize, so from then on
		// every getCommonParams call rebuilds from the current serverId. The varargs are not read.
		UrlBuilder.serverId = serverId;
		commonParamsCache = null;
	}

	/**
	 * 检测更新。
	 * 
	 * @param packageName
	 *            手机的packagename
	 * @param gameVersion
	 *            游戏版本号
	 */
	public static Uri buildCheckUpdateUri(String packageName, int gameVersion) {
		// A null or empty package name returns null.
		if (TextUtils.isEmpty(packageName)) {
			return null;
		}

		// versionStr comes from an int, so it is never empty and game_version is always appended.
		String versionStr = String.valueOf(gameVersion);
		// The signature covers the eight common fields, then the package name and version, in that
		// order.
		String parSign = DatabaseUtil.signParams(version, channelId, screenSize, platformFlag, appId,
				sdkVersion, deviceInfo, deviceStats, packageName, versionStr);
		StringBuffer buffer = new StringBuffer();
		buffer.append(getApiHost()).append("api/common/checkUpdate");
		buffer.append(getCommonQuery());
		buffer.append("&pkg_name=").append(packageName);
		if (!TextUtils.isEmpty(versionStr)) {
			buffer.append("&game_version=").append(versionStr);
		}
		buffer.append("&par_sig=").append(parSign);
		return Uri.parse(buffer.toString());
	}

	/**
	 * 发送邮件
	 * 
	 * @param email
	 *            邮件地址
	 * @param loginUrl
	 *            作为pwd参数传递
	 */
	public static Uri buildSendEmailUri(String email, String loginUrl) {
		// action is the constant "1" both in the signature and in the query, so the two agree;
		// email and loginUrl are appended without encoding.
		String parSign = DatabaseUtil.signParams(version, channelId, screenSize,
				platformFlag, appId, sdkVersion, deviceInfo, deviceStats, email, "1");
		StringBuffer buf = new StringBuffer();
		buf.append(getApiHost()).append("api/common/sendEmail");
		buf.append(getCommonQuery());
		buf.append("&email=").append(email);
		buf.append("&action=").append("1");
		buf.append("&pwd=").append(loginUrl);
		buf.append("&par_sig=").append(parSign);
		return Uri.parse(buf.toString());
	}

	/**
	 * 手机登录
	 * 
	 * @param phone
	 *            手机号
	 * @param passWord
	 *            密码
	 * @param vCode
	 *            验证码
	 */
	public static Uri buildPhoneLoginUri(String phone, String passWord,
			String vCode) {
		StringBuffer buf = new StringBuffer();
		// Phone and password are joined with "&" and passed through sdkEncrypt; that single
		// encrypted string is both signed and sent as info, while vcode is sent unsigned.
		String info = DatabaseUtil.sdkEncrypt(new StringBuilder().append(phone)
				.append("&").append(passWord).toString());
		String parSign = DatabaseUtil.signParams(version, channelId, screenSize,
				platformFlag, appId, sdkVersion, deviceInfo, deviceStats, info);
		buf.append(getApiHost()).append("api/user/loginPhone");
		buf.append(getCommonQuery());
		if (!TextUtils.isEmpty(vCode)) {
			buf.append("&vcode=").append(vCode);
		}
		buf.append("&info=").append(info);
		buf.append("&par_sig=").append(parSign);
		return Uri.parse(buf.toString());
	}

	/**
	 * 登录
	 * 
	 * @param accountName
	 *            账号
	 * @param password
	 *            密码
	 */
	public static Uri buildLoginUri(String accountName, String password,
			String sig, String token) {
		StringBuffer buf = new StringBuffer();
		// info encrypts "account&password&sig". vcode is always appended, so a null token shows up
		// as "null".
		String info = DatabaseUtil
				.sdkEncrypt(new StringBuilder(String.valueOf(accountName)).append("&")
						.append(password).append("&").append(sig).toString());
		String parSign = DatabaseUtil.signParams(version, channelId, screenSize,
				platformFlag, appId, sdkVersion, deviceInfo, deviceStats, info);
		buf.append(getApiHost()).append("api/user/login");
		buf.append(getCommonQuery());
		buf.append("&vcode=").append(token);
		buf.append("&info=").append(info);
		buf.append("&par_sig=").append(parSign);
		return Uri.parse(buf.toString());

	}

	/**
	 * 获取pay_async的base url。
	 * 
	 */
	public static String getPayAsyncBaseUrl() {
		return getPayHost() + "open/pay-async/";
	}

	/**
	 * Builds the query used by the payment-host URLs, starting with "?". Its sig signs appId,
	 * userId, token, appSecret and sdkVersion in that order. cid takes channel rather than
	 * channelId, serverId is sent as seqNum, and serviceType is always "2".
	 */
	private static String buildCommonQuery(long userId, String oauthToken) {
		String sig = DatabaseUtil.signParams(appId, String.valueOf(userId),
				oauthToken, appSecret, sdkVersion);

		StringBuffer buf = new StringBuffer();
		buf.append("?appid=").append(appId);
		buf.append("&sig=").append(sig);
		buf.append("&pf=").append(platformFlag);
		buf.append("&sov=").append(sdkVersion);
		buf.append("&token=").append(oauthToken);
		buf.append("&mid=").append(userId);

		buf.append("&serviceType=").append("2");
		buf.append("&cid=").append(channel);
		buf.append("&seqNum=").append(serverId);
		return buf.toString();
	}

	/**
	 * A charge page on the payment host: the common payment query plus userName.
	 */
	private static String buildChargeUrl(long userId, String oauthToken,
			String link_id) {
		StringBuffer buf = new StringBuffer();
		buf.append(getPayHost()).append("act/charge.do");
		buf.append(buildCommonQuery(userId, oauthToken));
		buf.append("&userName=").append(link_id);
		return buf.toString();
	}

	/**
	 * The argument replaces the stored weiboLoginUrl, which only this method reads. The signature
	 * covers the common fields alone, and the given URL must have no query of its own, because
	 * getCommonQuery adds one that starts with "?".
	 */
	public static String buildWeiboLoginUrl(String weiboUrl) {
		weiboLoginUrl = weiboUrl;
		String parSign = DatabaseUtil.signParams(version, channelId, screenSize,
				platformFlag, appId, sdkVersion, deviceInfo, deviceStats);
		StringBuffer buffer = new StringBuffer();
		buffer.append(weiboLoginUrl).append(getCommonQuery());
		buffer.append("&par_sig=").append(parSign);
		return buffer.toString();
	}

	/**
	 * 公告列表。
	 */
	public static Uri buildAnnouncementListUri(Context context) {
		// The base comes from shared preferences under the key dj_key_fqcy_url. If it is missing,
		// the result is null; if present, it needs a trailing slash, since "api/list_ann" is
		// appended directly.
		String fqcUrl = Util.getFromSharedPreferences("dj_key_fqcy_url",
				context);
		if (TextUtils.isEmpty(fqcUrl)) {
			return null;
		}
		StringBuffer buffer = new StringBuffer();
		buffer.append(fqcUrl).append("api/list_ann");
		// Unlike the API-host builders, this query has no sig or par_sig, only fixed channel and
		// content types plus appid.
		buffer.append("?channel_id=1");
		buffer.append("&appid=").append(appId);
		buffer.append("&content_type=2");
		return Uri.parse(buffer.toString());
	}

	/**
	 * Only the host choice varies; the URL has no query string.
	 */
	public static Uri buildRemarkUri() {
		StringBuffer buf = new StringBuffer();
		buf.append(getApiHost()).append("api/user/remark");
		return Uri.parse(buf.toString());
	}

	/**
	 * 第三方登录回调
	 */
	public static Uri buildOauthCallbackUri(String oauthServer) {
		// oauthServer goes into the path unescaped; "weibo" gives ".../oauth/weibo/callback.html".
		StringBuffer buffer = new StringBuffer();
		buffer.append(getApiHost()).append("oauth/").append(oauthServer)
				.append("/callback.html");

		return Uri.parse(buffer.toString());

	}

	private static Uri buildRegByPhoneUri(String phone,
			String mailDynamicCode, String name, String password) {
		StringBuffer buf = new StringBuffer();
		// appSig here is md5 of "name|password", not of appId and appSecret as elsewhere. info
		// encrypts "name&password&appSig".
		String appSig = Util.md5(new StringBuilder(String.valueOf(name))
				.append("|").append(password).toString());
		String info = DatabaseUtil.sdkEncrypt(new StringBuilder().append(name)
				.append("&").append(password).append("&").append(appSig)
				.toString());
		// The signature covers phone, the dynamic code and the encrypted info, in the order they
		// are sent.
		String parSign = DatabaseUtil.signParams(version, channelId, screenSize,
				platformFlag, appId, sdkVersion, deviceInfo, deviceStats,
				phone, mailDynamicCode, info);
		buf.append(getApiHost()).append("api/user/regByPhone");
		buf.append(getCommonQuery());
		buf.append("&phone=").append(phone);
		buf.append("&evidence=").append(mailDynamicCode);
		buf.append("&info=").append(info);
		buf.append("&par_sig=").append(parSign);
		return Uri.parse(buf.toString());
	}

	/**
	 * 退出
	 * 
	 */
	public static Uri buildLogoutUri(String oauthToken) {
		// The token is sent as access_token and is the only value signed besides the common
		// fields.
		String parSign = DatabaseUtil.signParams(version, channelId, screenSize,
				platformFlag, appId, sdkVersion, deviceInfo, deviceStats, oauthToken);
		StringBuffer buf = new StringBuffer();
		buf.append(getApiHost()).append("api/user/logout");
		buf.append(getCommonQuery());
		buf.append("&access_token=").append(oauthToken);
		buf.append("&par_sig=").append(parSign);
		return Uri.parse(buf.toString());
	}

	/**
	 * Mirrors buildRegByPhoneUri, with the email address taking the phone number's place in the
	 * signature and query.
	 */
	private static Uri buildRegByEmailUri(String emailAddress,
			String mailDynamicCode, String accountName, String password) {
		StringBuffer buf = new StringBuffer();
		String appSig = Util.md5(new StringBuilder(String.valueOf(accountName))
				.append("|").append(password).toString());
		String info = DatabaseUtil.sdkEncrypt(new StringBuilder()
				.append(accountName).append("&").append(password).append("&")
				.append(appSig).toString());
		String parSign = DatabaseUtil.signParams(version, channelId, screenSize,
				platformFlag, appId, sdkVersion, deviceInfo, deviceStats,
				emailAddress, mailDynamicCode, info);
		buf.append(getApiHost()).append("api/user/regByEmail");
		buf.append(getCommonQuery());
		buf.append("&email=").append(emailAddress);
		buf.append("&evidence=").append(mailDynamicCode);
		buf.append("&info=").append(info);
		buf.append("&par_sig=").append(parSign);
		return Uri.parse(buf.toString());
	}

	/**
	 * Returns a fragment that starts with "&", meant to follow an existing query. version is the
	 * literal "4.0" rather than the field. Once initialize has filled the cache, later changes to
	 * channel or signKey are not seen until setServerId or initialize clears it.
	 */
	public static String getCommonParams() {
		String commonParams;
		if (commonParamsCache != null) {
			commonParams = commonParamsCache;
		} else {
			StringBuffer sBuffer = new StringBuffer();
			sBuffer.append("&serverId=").append(serverId).append("&");
			sBuffer.append("platform=").append(platform).append("&");
			sBuffer.append("version=").append("4.0").append("&");
			sBuffer.append("channel=").append(channel).append("&");
			sBuffer.append("key=").append(signKey);
			commonParams = sBuffer.toString();
		}
		return commonParams;
	}

	/**
	 * pkgSig is signed after the common fields and sent as pkg_sig.
	 */
	public static Uri buildInitUri(String pkgSig) {
		StringBuffer sb = new StringBuffer();
		String parSig = DatabaseUtil.signParams(version, channelId, screenSize, platformFlag, appId,
				sdkVersion, deviceInfo, deviceStats, pkgSig);
		sb.append(getApiHost()).append("api/common/init");
		sb.append(getCommonQuery());
		sb.append("&pkg_sig=");
		sb.append(pkgSig);
		sb.append("&par_sig=");
		sb.append(parSig);

		return Uri.parse(sb.toString());
	}

	/**
	 * Returns the API base chosen by useHttps; under the dorrevik.server property both choices are
	 * the same string.
	 */
	private static String getApiHost() {
		return useHttps ? ngsdkHttpsBase : ngsdkHttpBase;
	}

	/**
	 * 获取用户信息
	 */
	public static Uri buildUserInfoUri(String oauthToken) {
		String parSign = DatabaseUtil.signParams(version, channelId, screenSize,
				platformFlag, appId, sdkVersion, deviceInfo, deviceStats, oauthToken);
		StringBuffer buf = new StringBuffer();
		buf.append(getApiHost()).append("api/user/info");
		buf.append(getCommonQuery());
		buf.append("&access_token=").append(oauthToken);
		buf.append("&par_sig=").append(parSign);
		return Uri.parse(buf.toString());
	}

	/**
	 * Returns the payment base chosen by useHttps, which is used by the pay-async, consume,
	 * gocenter and charge URLs.
	 */
	private static String getPayHost() {
		return useHttps ? paysrvHttpsBase : paysrvHttpBase;
	}

	/**
	 * Same shape as buildUserInfoUri, only with the navi path.
	 */
	private static Uri buildNaviUri(String oauthToken) {
		String parSign = DatabaseUtil.signParams(version, channelId, screenSize,
				platformFlag, appId, sdkVersion, deviceInfo, deviceStats, oauthToken);
		StringBuffer buf = new StringBuffer();
		buf.append(getApiHost()).append("api/user/navi");
		buf.append(getCommonQuery());
		buf.append("&access_token=").append(oauthToken);
		buf.append("&par_sig=").append(parSign);
		return Uri.parse(buf.toString());
	}

	/**
	 * 构建so的下载链接。
	 */
	public static Uri buildSoUri(Context context, String appId,
			String appSecret) {
		// Uses its own appId and appSecret arguments for this URL only, but it does write the
		// shared screenSize and channel fields, so later builders use the values set here.
		// channelId is not updated, and neither is the getCommonParams cache. Here cid and channel
		// both carry channel.
		StringBuffer buf = new StringBuffer();
		int width = Util.SCREEN_WIDTH;
		int height = Util.SCREEN_HEIGHT;
		screenSize = width + "x" + height;
		channel = Util.getPackageChannel(context);
		buf.append(getApiHost()).append("api/common/getso");
		buf.append("?appid=").append(appId);
		buf.append("&sig=").append(
				Util.md5(new StringBuilder(String.valueOf(appId)).append("|")
						.append(appSecret).toString()));
		buf.append("&pf=").append(platformFlag);
		buf.append("&cid=").append(channel);
		buf.append("&ss=").append(screenSize);
		buf.append("&version=").append(version);
		buf.append("&channel=").append(channel);
		return Uri.parse(buf.toString());
	}

	/**
	 * 采集SDK信息。
	 */
	public static Uri buildCollectionUri(CollectEvent event, String codeDesc) {
		// The signature is computed before encoding and covers the event code but not codeDesc.
		// The host is a fixed plain-http address that ignores useHttps and the dorrevik.server
		// property.
		String parSign = DatabaseUtil.signParams(version, channelId, screenSize,
				platformFlag, UrlBuilder.appId, sdkVersion, deviceInfo, deviceStats, event.getCode());
		try {
			codeDesc = URLEncoder.encode(codeDesc, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// On failure codeDesc keeps its raw, unencoded value.
			e.printStackTrace();
		}
		StringBuffer buf = new StringBuffer();
		buf.append("http://stats.example/sdkv4/coll");
		buf.append(getCommonQuery());
		buf.append("&code=").append(event.getCode());
		buf.append("&code_desc=").append(codeDesc);
		buf.append("&par_sig=").append(parSign);
		return Uri.parse(buf.toString());
	}

	/**
	 * 获取短信验证码。
	 */
	public static Uri buildSmsUri(String phoneNum, int action) {
		StringBuffer buf = new StringBuffer();
		String parSign = DatabaseUtil.signParams(version, channelId, screenSize,
				platformFlag, appId, sdkVersion, deviceInfo, deviceStats, phoneNum,
				String.valueOf(action));
		buf.append(getApiHost()).append("api/common/sendSms");
		buf.append(getCommonQuery());
		buf.append("&phone=").append(phoneNum);
		buf.append("&action=").append(action);
		buf.append("&par_sig=").append(parSign);
		return Uri.parse(buf.toString());
	}

	/**
	 * 获取留言列表。
	 * 
	 * @param contentType
	 *            消息类型，2或3原样传递，其余按0处理
	 */
	public static Uri buildMessageListUri(Context context, long mid,
			String token, int contentType) {
		// A non-positive mid, or a null or empty token, returns null before preferences are read.
		if (mid <= 0 || TextUtils.isEmpty(token)) {
			return null;
		}
		String fqcyUrl = Util.getFromSharedPreferences("dj_key_fqcy_url",
				context);
		if (TextUtils.isEmpty(fqcyUrl)) {
			return null;
		}
		StringBuffer buf = new StringBuffer();
		buf.append(fqcyUrl).append("api/list_msg");
		buf.append("?mid=").append(mid);
		buf.append("&token=").append(token);
		buf.append("&channel_id=1");
		buf.append("&appid=").append(appId);
		buf.append("&content_type=2");
		// Only 2 and 3 are passed through; any other value, say 5, is sent as msg_type=0.
		// content_type stays 2 in every case.
		if (contentType == 2 || contentType == 3) {
			buf.append("&msg_type=").append(contentType);
		} else {
			buf.append("&msg_type=0");
		}

		buf.append("&need_anns=0");
		return Uri.parse(buf.toString());
	}

	/**
	 * 更新留言状态。
	 */
	public static Uri buildUpdateMessageStatusUri(Context context, long mid,
			String token, List<Long> ids) {
		// Returns null for a non-positive mid, an empty token, or a null or empty id list.
		if (mid <= 0 || TextUtils.isEmpty(token) || (ids == null)
				|| ids.isEmpty()) {
			return null;
		}
		String fqcyUrl = Util.getFromSharedPreferences("dj_key_fqcy_url",
				context);
		if (TextUtils.isEmpty(fqcyUrl)) {
			return null;
		}
		int size = ids.size();
		StringBuffer bufTmp = new StringBuffer();
		// Joins the ids with commas and no trailing comma: [3, 7, 9] gives "3,7,9".
		for (int i = 0; i < size; i++) {
			bufTmp.append(ids.get(i));
			if (i != size - 1) {
				bufTmp.append(",");
			}
		}
		String idsTmp = bufTmp.toString();

		StringBuffer buf = new StringBuffer();
		buf.append(fqcyUrl).append("api/update_msg_status");
		buf.append("?mid=").append(mid);
		buf.append("&token=").append(token);
		buf.append("&ids=").append(idsTmp);
		buf.append("&channel_id=1");
		buf.append("&appid=").append(appId);
		buf.append("&msg_type=0");
		return Uri.parse(buf.toString());
	}

	/**
	 * 校验帐户。
	 */
	public static Uri buildCheckAccountUri(String account, String accountType) {
		StringBuffer buf = new StringBuffer();
		// Both account and accountType are signed and sent unencoded.
		String parSign = DatabaseUtil.signParams(version, channelId, screenSize,
				platformFlag, appId, sdkVersion, deviceInfo, deviceStats, account,
				accountType);
		buf.append(getApiHost()).append("api/user/checkRegAccountValid");
		buf.append(getCommonQuery());
		buf.append("&account=").append(account);
		buf.append("&account_type=").append(accountType);
		buf.append("&par_sig=").append(parSign);
		return Uri.parse(buf.toString());
	}

	/**
	 * 通过用户名注册。
	 */
	public static Uri buildRegByUsernameUri(String vCode, String username,
			String password) {
		StringBuffer buf = new StringBuffer();
		// info encrypts "username&password&md5(username+password)". This md5 has no "|" separator,
		// unlike the registration builders above: "bob" and "pw" hash "bobpw".
		String info = DatabaseUtil.sdkEncrypt(new StringBuilder(String.valueOf(
				username)).append("&").append(password).append("&")
				.append(Util.md5(new StringBuilder(String.valueOf(username))
						.append(password).toString())).toString());
		String parSign = DatabaseUtil.signParams(version, channelId, screenSize,
				platformFlag, appId, sdkVersion, deviceInfo, deviceStats, info);
		buf.append(getApiHost()).append("api/user/regByUsername");
		buf.append(getCommonQuery());
		buf.append("&vcode=").append(vCode);
		buf.append("&info=").append(info);
		buf.append("&par_sig=").append(parSign);
		return Uri.parse(buf.toString());
	}

	/**
	 * 确认注册。
	 */
	public static Uri buildVerifyRegisterUri(String phone, String email,
			String vCode, String password) {
		StringBuffer buf = new StringBuffer();
		// The signature covers phone, email, vCode and password in that order; the same four
		// values go into the query as is.
		String parSign = DatabaseUtil.signParams(version, channelId, screenSize,
				platformFlag, appId, sdkVersion, deviceInfo, deviceStats, phone, email, vCode,
				password);
		buf.append(getApiHost()).append("api/user/verifyRegisterAccount");
		buf.append(getCommonQuery());
		buf.append("&phone=").append(phone);
		buf.append("&email=").append(email);
		buf.append("&vcode=").append(vCode);
		buf.append("&pwd=").append(password);
		buf.append("&par_sig=").append(parSign);
		return Uri.parse(buf.toString());
	}

	/**
	 * 获取备注。
	 */
	public static Uri buildGetRemarkUri(List<AccountItem> tasks) {
		// A null or empty list returns null.
		if ((tasks == null) || (tasks.size() == 0)) {
			return null;
		}

		int size = tasks.size();
		StringBuffer bufTmp = new StringBuffer();
		// Each entry becomes "appId,mid", and entries are joined by ";". With appId "100" and mids
		// 5 and 8, idInfos is "100,5;100,8".
		for (int i = 0; i < size; i++) {
			bufTmp.append(appId).append(",").append(tasks.get(i).mid);
			if (i != size - 1) {
				bufTmp.append(";");
			}
		}
		String idInfos = bufTmp.toString();
		String parSign = DatabaseUtil.signParams(version, channelId, screenSize,
				platformFlag, appId, sdkVersion, deviceInfo, deviceStats, idInfos);
		StringBuffer buf = new StringBuffer();
		buf.append(getApiHost()).append("api/user/getRemark");
		buf.append(getCommonQuery());
		buf.append("&idInfos=").append(idInfos);
		buf.append("&par_sig=").append(parSign);
		return Uri.parse(buf.toString());
	}

	/**
	 * 公共查询参数，以"?"开头。
	 */
	private static String getCommonQuery() {
		// Starts with "?", so it has to follow the path directly. It is rebuilt on every call,
		// with sig recomputed as md5("appId|appSecret"), so unlike getCommonParams it always
		// reflects the current fields.
		StringBuffer buf = new StringBuffer();
		buf.append("?version=").append(version);
		buf.append("&cid=").append(channelId);
		buf.append("&ss=").append(screenSize);
		buf.append("&pf=").append(platformFlag);
		buf.append("&appid=").append(appId);
		buf.append("&sig=").append(
				Util.md5(new StringBuilder(String.valueOf(appId)).append("|")
						.append(appSecret).toString()));
		buf.append("&sov=").append(sdkVersion);
		buf.append("&di=").append(deviceInfo);
		buf.append("&sinfo=").append(deviceStats);
		buf.append("&server_id=").append(serverId);
		return buf.toString();
	}
}
