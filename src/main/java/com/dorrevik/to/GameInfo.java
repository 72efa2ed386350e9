/*
 * One recommended game; its star and size stay as text.
 */
package com.dorrevik.to;

/**
 * A recommended game.
 */
public class GameInfo {

	public String logo;
	public String gameName;
	public String description;
	public String version;
	public String url;
	public String star;
	public String size;
}
