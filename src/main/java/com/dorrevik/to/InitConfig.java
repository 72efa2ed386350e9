package com.dorrevik.to;

import java.util.List;

/**
 * What SDK init brings: message polling, register limits, adverts and login options.
 */
public class InitConfig extends ResTO {

	public String sov;
	public String fqcyUrl;
	public int pkgSigValid;
	/**
	 * Saved to preferences next to fqcyUrl during init.
	 */
	public int fqcyMsg;
	public int fqcyAnn;
	public int usernameMin;
	public int usernameMax;
	public int passwordMin;
	public int passwordMax;
	public int allowChinese;
	public List<Adv> advs;
	public List<ThirdLogin> thirdLogins;
	/**
	 * Holds the register options, not login options.
	 */
	public List<QuickLogin> thirdRegists;
	public List<FrequencyLimit> frequencyLimits;
}
