/*
 * Robolectric tests for the exit dialog that the back key opens, and for the floating icon's
 * lifecycle. back() sends a back key-up to the game activity and drains the main looper. It then
 * returns the newest showing dialog that holds the exit button, or null. The first test shows that
 * this dialog appears only after the SDK has been initialised, so the other tests call logIn
 * first. Each test runs on the activity and server that GameTest sets up before it.
 */
package com.gardabex.sghzg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dorrevik.activity.SdkActivity;
import com.dorrevik.util.R;
import com.gardabex.sghzg.sdk.Receiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ExitTest extends GameTest {

	/**
	 * Returns null when no showing dialog contains the exit button, which is the case before
	 * initSdk.
	 */
	private Dialog back() {
		game.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Runs queued main-thread work, so anything the key handler posts has happened before the
		// dialog lookup.
		ShadowLooper.idleMainLooper();
		return showing(R.id.dcn_exit_btn_exit);
	}

	@Test
	public void backOpensTheExitDialogOnceTheSdkIsUpAndExitEndsTheGame() {
		// Before DLSdkInit, back opens no exit dialog.
		assertNull(back());
		// The login dialog is dismissed so that it stays out of the way of the exit dialog.
		initSdk().dismiss();
		// This process's id is kept so ShadowProcess.wasKilled can later tell whether exit killed
		// it.
		int pid = android.os.Process.myPid();
		Dialog exit = back();
		// Continue closes the dialog without killing the process.
		click(exit.getWindow().getDecorView(), R.id.dcn_exit_btn_continue);
		assertFalse(exit.isShowing());
		assertFalse(ShadowProcess.wasKilled(pid));

		// Pops the entry already queued, so the next getNextStoppedService returns the service
		// stopped by exit.
		shadowOf(game).getNextStoppedService();
		click(back().getWindow().getDecorView(), R.id.dcn_exit_btn_exit);
		// Exit starts ListenServer, stops LogService and kills the process, in the order these
		// asserts read them.
		assertEquals(ListenServer.class.getName(), shadowOf(game).getNextStartedService().getComponent().getClassName());
		assertEquals(LogService.class.getName(), shadowOf(game).getNextStoppedService().getComponent().getClassName());
		assertTrue(ShadowProcess.wasKilled(pid));
	}

	@Test
	public void theExitDialogShowsADueAdvertThenTheSavedMenus() {
		logIn("leaver01");
		View exit = back().getWindow().getDecorView();
		// For this account an advert group shows first, and closing it reveals the menu content
		// group.
		assertEquals(View.VISIBLE, exit.findViewById(R.id.dcn_exit_rl_adv_group).getVisibility());
		click(exit, R.id.dcn_exit_fl_adv_close);
		assertEquals(View.VISIBLE, exit.findViewById(R.id.dcn_exit_ll_content_group).getVisibility());
		View gift = exit.findViewById(R.id.dcn_exit_fl_group_01);
		assertEquals("礼包", ((TextView) gift.findViewById(android.R.id.title)).getText());
		assertTrue(gift.findViewById(android.R.id.icon) != null);
		gift.performClick();
		Intent page = shadowOf(game).getNextStartedActivity();
		// The gift menu opens a page at position 11 with the server's gift link, and the exit
		// dialog closes.
		assertEquals(11, page.getIntExtra("KEY_POSITION", 0));
		assertEquals(server.base() + "menu/gift.html", page.getStringExtra("KEY_LINK"));
		assertNull(showing(R.id.dcn_exit_btn_exit));

		back().findViewById(R.id.dcn_exit_fl_group_03).performClick();
		// Robolectric only records started activities, so SdkActivity is built from the recorded
		// intent here to see the toast it shows.
		Robolectric.buildActivity(SdkActivity.class, shadowOf(game).getNextStartedActivity()).setup();
		ShadowLooper.idleMainLooper();
		assertEquals(game.getString(R.string.dcn_tip_coming_soon), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tappingAnAdvertNoAppOpensShowsTheMenus() {
		// With checkActivities(true), startActivity throws when no activity resolves the intent,
		// so tapping the advert finds no app and the menus show instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		logIn("leaver02");
		View exit = back().getWindow().getDecorView();
		click(exit, R.id.dcn_exit_iV_adv_pic);
		assertEquals(View.VISIBLE, exit.findViewById(R.id.dcn_exit_ll_content_group).getVisibility());
	}

	@Test
	public void pauseHidesTheFloatingIconResumeShowsItAndDestroyRemovesIt() {
		logIn("leaver02");
		// Lets one second of posted work run before the floating icon is looked up.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		View icon = game.getWindow().getDecorView().findViewById(R.id.dcn_floating_title_item);
		assertEquals(View.VISIBLE, icon.getVisibility());
		controller.pause();
		assertEquals(View.GONE, icon.getVisibility());
		controller.resume();
		assertEquals(View.VISIBLE, icon.getVisibility());
		// A full pause, stop and destroy both detaches the icon and clears Receiver.dorrevik.
		controller.pause().stop().destroy();
		assertNull(icon.getParent());
		assertNull(Receiver.dorrevik);
	}
}
