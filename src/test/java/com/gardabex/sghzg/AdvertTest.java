/*
 * Drives a game through the SDK against a server to check three advert cases. The init advert
 * shows once, and closing it sets the next init showing a day ahead. The login advert opens its
 * link when tapped and sets the next showing two days ahead. An advert whose link no app can open
 * still closes.
 */
package com.gardabex.sghzg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dorrevik.Idle;
import com.dorrevik.util.R;
import com.gardabex.sghzg.sdk.Receiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdvertTest extends GameTest {

	private static final long DAY = 24 * 60 * 60 * 1000L;

	private void assertDelayed(String key, int days) {
		SharedPreferences prefs = game.getSharedPreferences("dorrevik", 0);
		long delay = prefs.getLong(key, 0) - System.currentTimeMillis();
		// Allows a minute of slack: for one day, the saved time must be 86 340 000 to 86 400 000
		// ms from now.
		assertTrue(key + " " + delay, delay > days * DAY - 60000 && delay <= days * DAY);
	}

	@Test
	public void theInitAdvertShowsOnceAndClosingItPutsItOffADay() {
		initSdk();
		Dialog advert = showing(R.id.dcn_adv_iv_pic);
		click(advert.getWindow().getDecorView(), R.id.dcn_adv_fl_close);
		assertDelayed("dj_key_init_next_trigger_time", 1);
		// Runs init a second time; the wait lasts until the server has seen two init calls.
		Receiver.DLSdkInit();
		Idle.until(() -> server.requests().stream().filter(r -> r.contains("/api/common/init")).count() == 2);
		awaitLogin();
		assertNull(showing(R.id.dcn_adv_iv_pic));
	}

	@Test
	public void theLoginAdvertFollowsTheLoginAndTappingItOpensItsLink() {
		logIn("viewer01");
		Dialog advert = showing(R.id.dcn_adv_iv_pic);
		click(advert.getWindow().getDecorView(), R.id.dcn_adv_iv_pic);
		Intent link = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(server.base() + "adv/2.html", link.getDataString());
		assertDelayed("dj_key_login_next_trigger_time", 2);
	}

	@Test
	public void anAdvertLinkNoAppOpensStillClosesTheAdvert() {
		// With activity checking on, starting the link's view intent finds no app to handle it.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		logIn("viewer02");
		Dialog advert = showing(R.id.dcn_adv_iv_pic);
		click(advert.getWindow().getDecorView(), R.id.dcn_adv_iv_pic);
		assertFalse(advert.isShowing());
	}
}
