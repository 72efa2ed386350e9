package com.gardabex.sghzg;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import com.dorrevik.Idle;
import com.dorrevik.server.SdkServer;
import com.dorrevik.util.R;
import com.gardabex.sghzg.sdk.Receiver;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The game started as Android starts it, with the SDK pointed at the server stand-in. */
public abstract class GameTest {

	protected SdkServer server;
	protected ActivityController<Sghzg> controller;
	protected Sghzg game;
	/**
	 * This list is static and outlives each activity, so it is cleared for every test. Lua calls
	 * are added from background work.
	 */
	protected final List<String> lua = Cocos2dxLuaJavaBridge.calls;

	@Before
	public void startGame() {
		server = SdkServer.start();
		// The reset ensures no accounts or flags carry over from an earlier test.
		server.reset();
		// Mounted storage lets code that checks external storage proceed.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		lua.clear();
		// setup runs create, start and resume, as Android does.
		controller = Robolectric.buildActivity(Sghzg.class).setup();
		game = controller.get();
	}

	@After
	public void endGame() {
		// Some tests destroy the game themselves and are skipped here.
		if (!game.isDestroyed()) {
			controller.pause().stop().destroy();
		}
	}

	/** The game's DLSdkInit, until the SDK has opened its login dialog. */
	protected Dialog initSdk() {
		Receiver.DLSdkInit();
		return awaitLogin();
	}

	protected static Dialog awaitLogin() {
		// The login dialog opens only after the background init answers.
		Idle.until(() -> showing(R.id.dcn_content_login) != null);
		return showing(R.id.dcn_content_login);
	}

	/** The newest dialog on screen that holds a view with this id, or null. */
	protected static Dialog showing(int id) {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		// The search starts from the end, so the dialog shown last wins; hidden dialogs are
		// skipped.
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) {
				return dialogs.get(i);
			}
		}
		return null;
	}

	protected static void type(View page, int id, String text) {
		((EditText) page.findViewById(id)).setText(text);
	}

	protected static void click(View page, int id) {
		page.findViewById(id).performClick();
		// Idling runs what the click posted to the main thread.
		ShadowLooper.idleMainLooper();
	}

	/** Registers and logs in the account through the SDK's login dialog, as a player does. */
	protected void logIn(String name) {
		server.register(name, "secret1");
		Dialog dialog = initSdk();
		View page = dialog.findViewById(R.id.dcn_content_login);
		type(page, R.id.dcn_name, name);
		type(page, R.id.dcn_password, "secret1");
		click(page, R.id.dcn_login);
		// Login counts as done once Lua gets LoginSuccess with the name, token and mid.
		Idle.until(() -> luaLoggedIn(name));
	}

	/** The game's LogoutMsg: the server ends name's session, Lua logs out and login waits for the player. */
	protected void logOut(String name) {
		String token = server.tokenOf(name);
		// The list is cleared so the logout awaited below is the one this call causes.
		lua.clear();
		Receiver.LogoutMsg();
		Idle.until(() -> luaGot("global J2Lua_Logout "));
		assertEquals(token, server.lastParams("api/user/logout").get("access_token"));
		assertEquals(View.VISIBLE, awaitLogin().findViewById(R.id.dcn_content_login).getVisibility());
	}

	/** The text a browser shows for the page at url, as the page's script reads it. */
	protected static String bodyText(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			// Adding 6 skips the "<body>" tag itself.
			String body = page.substring(page.indexOf("<body>") + 6, page.indexOf("</body>"));
			// Tags are stripped before entities are decoded. &amp; goes last, so "&amp;lt;" ends
			// as "&lt;", not "<".
			return body.replaceAll("<[^>]*>", "").replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">")
					.replace("&amp;", "&");
		}
	}

	/** What a browser would follow: the href of the link with this id on the page at url. */
	protected static String link(String url, String id) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			Matcher m = Pattern.compile("id=\"" + id + "\" href=\"([^\"]*)\"").matcher(page);
			// This returns null when no link has this id. In an href, &amp; is decoded as a
			// browser would.
			return m.find() ? m.group(1).replace("&amp;", "&") : null;
		}
	}

	protected boolean luaLoggedIn(String name) {
		// The token and mid are read at call time, so they must match the session the server holds
		// now.
		return luaGot("global J2Lua_LoginSuccess " + name + "|" + server.tokenOf(name) + "|" + server.midOf(name));
	}

	protected boolean luaGot(String call) {
		// Reads lock the list because calls may be added from other threads.
		synchronized (lua) {
			return lua.contains(call);
		}
	}
}
