/*
 * Checks the SDK's message polling and user centre after a member logs in: messages added on
 * SdkServer are fetched, counted as unread, stored, listed in the centre and marked read when the
 * list is left. Polling is started by hand from the alarm the login scheduled, and each fetch is
 * awaited with Idle.until because it completes off the main thread.
 */
package com.gardabex.sghzg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorrevik.Dorrevik;
import com.dorrevik.Idle;
import com.dorrevik.activity.SdkActivity;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.service.PollingService;
import com.dorrevik.to.SystemMsg;
import com.dorrevik.util.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest extends GameTest {

	/** The message polling the login armed, as Android runs it when the alarm goes off. */
	private void poll() {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
		// The next alarm must carry an intent for the polling service, so a different alarm fails
		// here instead of starting something else.
		Intent polling = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(PollingService.class.getName(), polling.getComponent().getClassName());
		// One create and one start command; the test then waits for the fetch this start leads to.
		Robolectric.buildService(PollingService.class, polling).create().startCommand(0, 1);
	}

	@Test
	public void pollingStoresTheUsersMessagesAndTheUnreadCount() {
		logIn("member01");
		long mid = server.midOf("member01");
		server.addMessage(mid, "系统维护", "<p>今晚维护</p>");
		server.addMessage(mid, "活动开启", "<p>双倍经验</p>");
		poll();
		// Two messages were added, so the new-message count reaching 2 marks the fetch as done.
		Idle.until(() -> Dorrevik.getInstance().getNewMsgNum() == 2);
		List<SystemMsg> saved = DatabaseUtil.getInstance(game).getSystemMsgs();
		assertEquals(2, saved.size());
		// The stored unread count is text, "2".
		assertEquals("2", DatabaseUtil.getInstance(game).getUnread());
	}

	@Test
	public void theFloatingIconOpensTheUserCentreAndItsMessageListMarksMessagesRead() {
		logIn("member02");
		long mid = server.midOf("member02");
		long id = server.addMessage(mid, "系统维护", "<p>今晚维护</p>");
		poll();
		Idle.until(() -> Dorrevik.getInstance().getNewMsgNum() == 1);
		// Advances the main looper by one second so delayed UI work has run before the floating
		// icon is clicked.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

		game.getWindow().getDecorView().findViewById(R.id.dcn_floating_title_item).performClick();
		Dialog centre = showing(R.id.dcn_common_wv_content);
		WebView web = (WebView) centre.findViewById(R.id.dcn_common_wv_content);
		// The centre loads the server's account page, and its badge shows the one unread message.
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(server.base() + "account/index"));
		assertEquals("1", ((TextView) centre.findViewById(R.id.dcn_actionbar_tv_count)).getText());
		RadioGroup tabs = (RadioGroup) centre.findViewById(R.id.dcn_rg_web_title_bar);
		assertTrue(tabs.getChildCount() > 0);
		assertTrue(((RadioButton) tabs.getChildAt(0)).getText().length() > 0);

		click(centre.getWindow().getDecorView(), R.id.dcn_actionbar_menu_group);
		Intent messages = shadowOf(game).getNextStartedActivity();
		// The message menu starts SdkActivity with position 8; the activity is then built by hand
		// from that intent.
		assertEquals(8, messages.getIntExtra("KEY_POSITION", 0));
		Robolectric.buildActivity(SdkActivity.class, messages).setup();
		Dialog list = showing(R.id.dcn_msg_cnt_desc);
		ListView items = (ListView) list.findViewById(android.R.id.list);
		assertEquals(1, items.getAdapter().getCount());
		assertEquals("系统维护", ((SystemMsg) items.getAdapter().getItem(0)).title);

		click(list.getWindow().getDecorView(), R.id.dcn_actionbar_btn_back_game);
		// Leaving the list reports the read ids; the request carries the message's id, after which
		// the count is 0 and the stored message is read.
		Idle.until(() -> server.lastRequest("api/update_msg_status") != null);
		assertEquals(String.valueOf(id), server.lastParams("api/update_msg_status").get("ids"));
		assertEquals(0, Dorrevik.getInstance().getNewMsgNum());
		assertTrue(DatabaseUtil.getInstance(game).getSystemMsgs().get(0).read);
	}
}
