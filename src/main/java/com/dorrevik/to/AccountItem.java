/*
 * Holds an account's fields and extends ResTO, so a server answer's code and message travel with
 * them.
 */
package com.dorrevik.to;

import android.content.ContentValues;
import java.util.HashMap;
import java.util.List;

/**
 * A logged-in or saved account.
 */
public class AccountItem extends ResTO {

	/**
	 * The numeric member id; Dorrevik matches the saved user row by it on logout.
	 */
	public long mid;
	/**
	 * Dorrevik treats an empty or null token as no user logged in.
	 */
	public String token;
	public String userName;
	public String nickName;
	public String userId;
	public long lastLoginTime;
	public boolean isFast;
	public String loginStr;
	public String encryptedStr;
	public String loginTimes;
	public String password;
	public String action;
	public String extra;
	public String loginAccount;
	public boolean rememberPassword;
	public List<String> drogueList;
	public HashMap<String, String> drogueMap;
	public ContentValues userFields;
	public List<Menu> menus;
	public String pwdQuestion;
	public String emi;
	public String memberNum;
	public String avatar;
	public String chargeTime;
	public String consumeTime;
	public String gender;
	public String channelUrl;
	public String forumUrl;
	public String flowPath;
	public String evidence;
	public String phone;
	public String securityNum;
	public String umid;
	public String integral;
	public String wealth;
	public boolean bindMobile;
	public boolean hasPayPassword;
	public double consumeMoney;
	public double chargeMoney;
	public int grade;
	public int vip;
	public int scoreCode;
	public long createdDate;
}
