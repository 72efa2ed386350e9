/*
 * One help entry: a question title and its answer text, fixed once made.
 */
package com.dorrevik.help;

/**
 * 充值帮助的一条问答
 */
public class HelpItem {

	final String title;
	final String content;

	HelpItem(String title, String content) {
		this.title = title;
		this.content = content;
	}
}
