/*
 * Pairs a notification's description with its trigger time, both stored as strings.
 */
package com.gardabex.sghzg;

public class NotificationData {
	//描述
	public String mDescribe = "";
	//触发时间
	public String mLogicTime = "";

	public NotificationData(String des, String logtime)
	{
		mDescribe = des;
		mLogicTime = logtime;
	}
}
