package com.dorrevik.to;

/**
 * A member menu entry; triggerPoint is a bit mask of where it shows.
 */
public class Menu {

	public int action;
	public String pic;
	public String picPress;
	public String title;
	public String url;
	public String support;
	/**
	 * Test bits with &: for example, 6 has bits 2 and 4 set.
	 */
	public int triggerPoint;
}
