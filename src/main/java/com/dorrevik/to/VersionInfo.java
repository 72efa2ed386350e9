package com.dorrevik.to;

/**
 * A newer version of the game.
 */
public class VersionInfo extends ResTO {

	public String versionCode;
	public String versionName;
	public String downloadUrl;
	public boolean force;
	public String msg;
	public long size;
	public String time;
}
