package com.dorrevik.to;

/**
 * A register option (type 1 phone, 2 name, 3 e-mail).
 */
public class QuickLogin {

	public int type;
	public int support;
	public String pic;
	public String picPress;
	public String url;
	public String title;
}
