package com.dorrevik.to;

/**
 * A newer native library.
 */
public class SoUpdate extends ResTO {

	public String sov;
	public String soUrl;
	public String soMd5;
}
