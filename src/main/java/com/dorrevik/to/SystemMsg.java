package com.dorrevik.to;

/**
 * A system message of the user centre.
 */
public class SystemMsg {

	public long id;
	public String senderNickname;
	public String title;
	public String url;
	public String contentType;
	public String content;
	public String source;
	public String publishTime;
	/**
	 * false counts as unread in PollingService.
	 */
	public boolean read;
}
