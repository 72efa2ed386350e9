package com.dorrevik;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until background work has posted what a test waits for. */
public final class Idle {

	public static void until(BooleanSupplier done) {
		// Background threads get 15 seconds of wall-clock time.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Posts from background threads run only when the main looper is idled, so the
			// condition is checked after each idle.
			ShadowLooper.idleMainLooper();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				// The short sleep lets background threads make progress between polls.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
