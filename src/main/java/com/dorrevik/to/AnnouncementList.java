package com.dorrevik.to;

import java.util.List;

/**
 * The announcements shown above the login box.
 */
public class AnnouncementList extends ResTO {

	public List<Announcement> announcements;
}
