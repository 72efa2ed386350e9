package com.dorrevik.to;

/**
 * An advert; triggerPoint is a bit mask (1 init, 2 login, 4 exit).
 */
public class Adv {

	public int id;
	public String title;
	public String pic;
	public String url;
	/**
	 * Test bits with &: for example, 3 shows at both init and login.
	 */
	public int triggerPoint;
}
