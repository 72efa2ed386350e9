package com.dorrevik.to;

import java.util.List;

/**
 * The wallet history.
 */
public class PayHistory extends ResTO {

	public List<PayOrder> orders;
}
