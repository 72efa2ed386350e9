package com.dorrevik.to;

/**
 * Remark and last played app of an account (keyed by mid).
 */
public class AccountInfo {

	public long appId;
	public long mid;
	public String remark;
	public String lastAppName;
	public String lastTime;
}
