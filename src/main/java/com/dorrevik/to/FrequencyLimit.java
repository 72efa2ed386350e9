package com.dorrevik.to;

/**
 * How often a resource may be requested.
 */
public class FrequencyLimit {

	public String res;
	public int interval;
	public int times;
	public boolean roll;
}
