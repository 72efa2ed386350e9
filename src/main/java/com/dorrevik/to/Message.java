/*
 * A message that matches the msg table's columns, one field for each column.
 */
package com.dorrevik.to;

/**
 * A chat message or bulletin.
 */
public class Message {

	public long msgId;
	public String content;
	public String createdAvatar;
	public String createdByInfo;
	public String createdDate;
	public long dateTimestamp;
	public boolean isRead;
	public long mid;
}
