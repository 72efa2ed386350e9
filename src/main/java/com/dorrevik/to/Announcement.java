/*
 * One announcement listed by AnnouncementList; it carries no server code of its own.
 */
package com.dorrevik.to;

/**
 * An announcement.
 */
public class Announcement {

	public long id;
	public String senderNickname;
	public String title;
	public String url;
	public String contentType;
	public String content;
	public String source;
	public String publishTime;
}
