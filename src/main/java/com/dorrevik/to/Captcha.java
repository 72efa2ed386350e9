package com.dorrevik.to;

/**
 * A captcha image and its selection code.
 */
public class Captcha extends ResTO {

	public String image;
	public String selectionCode;
	public String success;
}
