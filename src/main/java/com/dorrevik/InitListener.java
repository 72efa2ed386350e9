package com.dorrevik;

/**
 * Told on the main thread once SDK init has succeeded.
 */
public interface InitListener {

	/**
	 * Called after the init config is stored, never on failure. A retry that succeeds calls it
	 * then.
	 */
	void onInitComplete();
}
