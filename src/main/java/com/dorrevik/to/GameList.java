/*
 * A server answer with the recommended games, plus ResTO's code and message.
 */
package com.dorrevik.to;

import java.util.List;

/**
 * Recommended games.
 */
public class GameList extends ResTO {

	public List<GameInfo> games;
}
