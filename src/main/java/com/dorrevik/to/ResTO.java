package com.dorrevik.to;

/**
 * Common part of every server answer: its code (2000 = ok) and message.
 */
public class ResTO {

	/**
	 * A long, so compare it with 2000L. Every answer type inherits it, so the check works on any
	 * of them.
	 */
	public long code;
	public String message;
}
