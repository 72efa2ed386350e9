package com.dorrevik.to;

/**
 * A payment order or wallet history entry.
 */
public class PayOrder extends ResTO {

	public int walletMoney;
	public boolean haveUnpayOrder;
	public boolean needPayPassword;
	public String orderNo;
	public String payResult;
	public String payChannelName;
	public String moneyAct;
	public String time;
	public String appName;
}
