package com.dorrevik.to;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of messages.
 */
public class MessagePage extends ResTO {

	/**
	 * Starts as an empty list rather than null.
	 */
	public List<Message> messages = new ArrayList<Message>();
}
