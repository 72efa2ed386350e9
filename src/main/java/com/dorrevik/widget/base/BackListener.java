/*
 * Back-key callback; return true when the press was handled.
 */
package com.dorrevik.widget.base;

public interface BackListener {
	
	public boolean onBack();

}
