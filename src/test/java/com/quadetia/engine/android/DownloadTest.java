/*
 * Drives the download flow: the prompt or progress dialog chosen by the RES_IS_APK preference, the
 * background thread held in Director.mThreadDownload, and the three listener ids it reports to.
 * Here 11 signals success, 12 failure and 13 a refused second start. Responses come from a local
 * HttpServer. Dialog updates are posted to the main looper, so tests drain it before checking
 * titles, progress or attached views. The static cancel flag is reset after each test so one
 * test's cancel cannot stop the next download.
 */
package com.quadetia.engine.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import com.quadetia.engine.DirectorStart;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	@After
	public void nextDownloadIsNotCancelled() {
		Director.mIsDownloadCancel = false;
	}

	/**
	 * Stores the prompt kind, shows the view with listener ids 21 and 22, and drains the main
	 * looper so the latest dialog is the one just built.
	 */
	private static AlertDialog showDownloadView(int isApk) {
		AndroidSharedPreferences.putInt(Director.RES_IS_APK, isApk);
		Director.showDownloadView(21, 22);
		Engine.idle();
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	private static void waitForTheDownloadThread() throws InterruptedException {
		// Polls up to 250 × 20 ms, about 5 s, for the static thread reference to clear. It fails
		// if the download thread is still marked as running after that.
		for ( int i = 0; i < 250 && Director.mThreadDownload != null; i++ ) {
			Thread.sleep(20);
		}
		assertNull(Director.mThreadDownload);
	}

	private static ProgressBar bar(AlertDialog dialog) {
		// The dialog's custom view is expected to be the ProgressBar that receives progress.
		return (ProgressBar) shadowOf(dialog).getView();
	}

	@Test
	public void downloadWithProgress() throws Exception {
		DirectorStart.launch(null);
		AndroidSharedPreferences.putString(Director.RES_UPDATE_TITLE, "updating");
		AndroidSharedPreferences.putString(Director.RES_UPDATE_FINISH, "updated");
		AlertDialog dialog = showDownloadView(0);
		// The last byte is nonzero, so a file cut short or left zero-filled would not match the
		// body.
		byte[] body = new byte[50000];
		body[49999] = 9;
		HttpServer server = Engine.serve("/res.zip", 200, body);
		// A null body makes the server send chunked with no Content-Length. This tests a download
		// whose total size is unknown.
		HttpServer chunked = Engine.serve("/res.zip", 200, null);
		File dest = new File(AndroidNativeAdapter.pathForFile(""), "res.zip");
		try {
			Director.DownloadFileStart(Engine.url(server, "/res.zip"), dest.getPath(), 11, 12, 13, true);
			Engine.waitFor("callScript(11, 0)");
			waitForTheDownloadThread();
			assertArrayEquals(body, Files.readAllBytes(dest.toPath()));
			// runOneTask runs a single posted update, leaving the title at "updating". Only after
			// idle drains the rest does it change to "updated" with the bar at 100 of 100.
			shadowOf(Looper.getMainLooper()).runOneTask();
			assertEquals("updating", shadowOf(dialog).getTitle());
			Engine.idle();
			assertEquals("updated", shadowOf(dialog).getTitle());
			assertEquals(100, bar(dialog).getProgress());
			assertEquals(100, bar(dialog).getMax());

			// Clearing the recorded calls makes each waitFor match only the callback of the
			// download started next.
			ShadowDirector.calls.clear();
			Director.DownloadFileStart(Engine.url(chunked, "/res.zip"), dest.getPath(), 11, 12, 13, true);
			Engine.waitFor("callScript(11, 0)");
			waitForTheDownloadThread();
			ShadowDirector.calls.clear();
			// Nothing answers on this port, so the start must end in the failure id 12.
			Director.DownloadFileStart("http://127.0.0.1:9/res.zip", dest.getPath(), 11, 12, 13, true);
			Engine.waitFor("callScript(12, 0)");
		} finally {
			server.stop(0);
			chunked.stop(0);
		}
	}

	@Test
	public void busyOrCancelledDownloads() throws Exception {
		Director director = DirectorStart.launch(null).get();
		AlertDialog prompt = showDownloadView(1);
		// With RES_IS_APK set to 1 the prompt's positive button reports callScript(21, 1). It then
		// opens a progress dialog whose cancel button is visible.
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Engine.idle();
		assertTrue(ShadowDirector.calls.contains("callScript(21, 1)"));
		AlertDialog progress = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(View.VISIBLE, progress.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

		final CountDownLatch more = new CountDownLatch(1);
		// Declares 200000 bytes but sends 1000 and then blocks on the latch for up to 10 s. This
		// keeps the first download running while the second start and the cancel happen.
		HttpServer slow = Engine.serve("/game.apk", exchange -> {
			exchange.sendResponseHeaders(200, 200000);
			OutputStream out = exchange.getResponseBody();
			out.write(new byte[1000]);
			out.flush();
			try {
				more.await(10, TimeUnit.SECONDS);
				out.write(new byte[199000]);
			} catch (Exception e) {
				// the client went away
			}
			exchange.close();
		});
		File dest = new File(AndroidNativeAdapter.pathForFile(""), "game.apk");
		try {
			Director.DownloadFileStart(Engine.url(slow, "/game.apk"), dest.getPath(), 11, 12, 13, true);
			// A second start while the first thread is alive is refused with callScript(13, 0).
			Director.DownloadFileStart(Engine.url(slow, "/game.apk"), dest.getPath(), 11, 12, 13, true);
			assertTrue(ShadowDirector.calls.contains("callScript(13, 0)"));

			// Cancel finishes the activity. Releasing the latch lets the thread end, and it must
			// report no success and leave a file shorter than the declared length.
			progress.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			Engine.idle();
			assertTrue(director.isFinishing());
			more.countDown();
			waitForTheDownloadThread();
			assertFalse(ShadowDirector.calls.contains("callScript(11, 0)"));
			assertTrue(dest.length() < 200000);
		} finally {
			slow.stop(0);
		}
	}

	@Test
	public void updatePromptAndCompletion() throws Exception {
		Director director = DirectorStart.launch(null).get();
		// The negative button on the install prompt reports callScript(22, 1). __downloadCompleted
		// with no progress view attached leaves mViewDownload null.
		showDownloadView(1).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Engine.idle();
		assertTrue(ShadowDirector.calls.contains("callScript(22, 1)"));
		Director.__downloadCompleted();
		assertNull(Director.mViewDownload);

		AlertDialog dialog = showDownloadView(0);
		DownloadProgressView view = Director.mViewDownload;
		assertSame(director.m_rootViewGroup, view.getParent());
		// Completing a non-install download dismisses the dialog, detaches the progress view from
		// m_rootViewGroup and clears the static reference.
		Director.downloadCompleted(1);
		Engine.idle();
		assertFalse(dialog.isShowing());
		assertNull(view.getParent());
		assertNull(Director.mViewDownload);

		// With the stored "apkFileName" present in the data folder, completion starts an install
		// activity with a file: URI and the package-archive MIME type.
		File apk = new File(AndroidNativeAdapter.pathForFile(""), "game.apk");
		apk.createNewFile();
		AndroidSharedPreferences.putString("apkFileName", "game.apk");
		showDownloadView(1).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Engine.idle();
		Director.downloadCompleted(1);
		Engine.idle();
		Intent install = shadowOf(director).getNextStartedActivity();
		assertEquals("file://" + apk, install.getDataString());
		assertEquals("application/vnd.android.package-archive", install.getType());
		Director.removeDownloadView(1);
		Engine.idle();
		assertNull(Director.mViewDownload);

		// Once the installer file is gone, completion finishes the activity instead of starting an
		// install.
		apk.delete();
		showDownloadView(1).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Engine.idle();
		Director.downloadCompleted(1);
		Engine.idle();
		assertTrue(director.isFinishing());
	}
}
