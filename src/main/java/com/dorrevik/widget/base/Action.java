/*
 * Single-method callback whose implementers put their work in perform().
 */
package com.dorrevik.widget.base;

public interface Action {

	public void perform();
}
