package com.dorrevik.to;

import java.util.List;

/**
 * The remarks of a list of accounts.
 */
public class RecentAppList extends ResTO {

	public List<AccountInfo> apps;
}
