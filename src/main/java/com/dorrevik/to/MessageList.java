package com.dorrevik.to;

import java.util.List;

/**
 * The system messages of the current user.
 */
public class MessageList extends ResTO {

	/**
	 * PollingService counts every entry whose read is false as unread.
	 */
	public List<SystemMsg> messages;
}
