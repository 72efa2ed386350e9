package com.dorrevik.to;

/**
 * A yes/no answer.
 */
public class AnswerResTO extends ResTO {

	/**
	 * The answer itself; code still tells whether the request worked.
	 */
	public boolean result;
}
