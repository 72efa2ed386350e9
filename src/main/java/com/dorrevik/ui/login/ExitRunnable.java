/*
 * When run, ends the whole process with exit status 0; the closed-beta dialog posts it after a
 * delay.
 */
package com.dorrevik.ui.login;

final class ExitRunnable implements Runnable {
	
	ExitRunnable(CloseTestDialog dialog) {
		this.dialog = dialog;
	}
	
	final CloseTestDialog dialog;

	@Override
	public final void run() {
		System.exit(0);
	}
	
}
