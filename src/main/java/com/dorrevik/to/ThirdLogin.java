package com.dorrevik.to;

/**
 * A login option (type 1 name, 2 phone, 3 QQ, 4 Weibo).
 */
public class ThirdLogin {

	public int type;
	public int support;
	public String pic;
	public String picPress;
	public String url;
	public String title;
}
