/*
 * Stand-in for the Android device that starts the game: it starts the SDK's server stand-in on
 * this machine, launches the launcher activity, Sghzg, in Robolectric, prints what the activity
 * shows (dialogs, toasts) and what the Lua bridge was sent, and ends.
 */
package com.gardabex.sghzg.host;

import android.app.Dialog;

import com.dorrevik.server.SdkServer;
import com.gardabex.sghzg.Sghzg;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class Start {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Device.class);
		for (org.junit.runner.notification.Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Device {

		@Test
		public void launch() {
			SdkServer.start();
			Sghzg game = Robolectric.buildActivity(Sghzg.class).setup().get();
			ShadowLooper.idleMainLooper();
			System.out.println("started: " + game.getClass().getName());
			Dialog dialog = ShadowDialog.getLatestDialog();
			System.out.println("dialog: " + (dialog != null && dialog.isShowing() ? dialog : "none"));
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			System.out.println("lua calls: " + Cocos2dxLuaJavaBridge.calls);
		}
	}
}
