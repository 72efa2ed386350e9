/*
 * Checks the game's update flow against SdkServer: the version check, the offer dialog, a resumed
 * download, the install intent and a failed download. Every test first registers free space for
 * the storage root the downloads go under. Answers and downloads arrive off the main thread, so
 * the tests wait with Idle.until or a polling loop before checking.
 */
package com.gardabex.sghzg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.dorrevik.Idle;
import com.dorrevik.download.DownloadInfo;
import com.dorrevik.download.DownloadManager;
import com.dorrevik.widget.base.DownloadDialog;
import com.gardabex.sghzg.dl.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends GameTest {

	@Before
	public void roomToDownload() {
		// the download folder, <storage root>/dorrevik/download, has room
		File root = new File(DownloadManager.getLocalPath("/a.apk")).getParentFile().getParentFile().getParentFile();
		// Three parents up from the local path of /a.apk is that root; the counts give it free
		// blocks to download into.
		ShadowStatFs.registerStats(root, 100000, 100000, 100000);
	}

	private static Dialog offer() {
		Sghzg.SendOperateMessage(1);
		// Code 1 asks the server for an update; the answer comes later, so this waits until the
		// newest dialog is a download dialog.
		Idle.until(() -> ShadowDialog.getLatestDialog() instanceof DownloadDialog);
		return ShadowDialog.getLatestDialog();
	}

	/** Leaves the APK's first 1000 bytes in the download's file, then takes the offer. */
	private String resume(Dialog offer) throws Exception {
		byte[] apk = server.apk();
		String path = DownloadManager.getLocalPath(server.base() + "update/sghzg.apk");
		// The first 1000 bytes give the download a partial file to resume from, and the finished
		// file has to equal the whole APK.
		try (FileOutputStream partial = new FileOutputStream(path)) {
			partial.write(Arrays.copyOf(apk, 1000));
		}
		offer.findViewById(R.id.dcn_download_btn_ok).performClick();
		Idle.until(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
		assertArrayEquals(apk, Files.readAllBytes(Paths.get(path)));
		return path;
	}

	@Test
	public void updateShowsTheVersionResumesTheDownloadAndInstallsIt() throws Exception {
		// Version code 3 is newer than the game, so an offer follows, titled with 2.5.
		server.setUpdate("2.5", 3);
		Dialog dialog = offer();
		String title = ((TextView) dialog.findViewById(R.id.dcn_download_tv_tilte)).getText().toString();
		assertTrue(title, title.endsWith("2.5"));

		String path = resume(dialog);
		Intent install = shadowOf(game).getNextStartedActivity();
		assertEquals(Uri.parse("file://" + path), install.getData());

		// Code 2 asks to install the downloaded APK again, with the same URI.
		Sghzg.SendOperateMessage(2);
		ShadowLooper.idleMainLooper();
		Intent again = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, again.getAction());
		assertEquals("application/vnd.android.package-archive", again.getType());
		assertEquals(install.getData(), again.getData());
	}

	@Test
	public void aServerThatIgnoresTheRangeAndSendsNoLengthStillGivesTheWholeApk() throws Exception {
		// The server now sends the whole APK with 200 and no length, whatever the Range; the file
		// still has to equal the APK, so the 1000 kept bytes cannot simply stay in front of the
		// body.
		server.setStreamed(true);
		resume(offer());
	}

	@Test
	public void anUpToDateGameIsOfferedNoUpdate() throws Exception {
		// Version code 1 is not newer, so the server answers 2002.
		server.setUpdate("1.0", 1);
		Sghzg.SendOperateMessage(1);
		ShadowLooper.idleMainLooper();
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// No dialog is awaited here, so this waits up to 1500 × 10 ms, about 15 seconds, for work
		// to be posted, runs it, then checks the request was made and no dialog appeared.
		for (int wait = 0; wait < 1500 && main.isIdle(); wait++) {
			Thread.sleep(10); // until the answer is posted to the game
		}
		main.idle();
		assertNotNull(server.lastRequest("api/common/checkUpdate"));
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void aFailedDownloadShowsItsToast() {
		String url = server.base() + "update/missing.apk";
		// The server answers 404 for a path it does not know, so this download fails.
		DownloadManager.getInstance().startDownload(game, new DownloadInfo(url, DownloadManager.getLocalPath(url), 0), false);
		Idle.until(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
	}
}
