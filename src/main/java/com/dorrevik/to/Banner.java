/*
 * A banner answer that extends ResTO, so it also carries code and message.
 */
package com.dorrevik.to;

/**
 * A banner.
 */
public class Banner extends ResTO {

	public String title;
	public String pic;
	public String url;
	public int show;
}
