package com.dorrevik.to;

/**
 * An answer that asks for a verify code (code 2001), with the code image.
 */
public class DialogResponse extends ResTO {

	/**
	 * A phone login that answers 2001 shows this in a PromptDialog.
	 */
	public String vcodeUrl;
}
