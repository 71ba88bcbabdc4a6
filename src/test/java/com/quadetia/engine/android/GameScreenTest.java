/*
 * Tests how the activity ties Android events to the GL engine: focus changes resume a paused view
 * and call the focus listener, and the back key asks before cleanup. It also covers the startup
 * sweep of the game folder on external storage, connectivity broadcasts reaching the network
 * listener, and the push service being started at most once. Engine calls are recorded as strings
 * and delivered only when DirectorStart.frame runs a GL frame, so the tests call it before
 * checking the record.
 */
package com.quadetia.engine.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.KeyEvent;

import com.quadetia.engine.DirectorStart;

import java.io.File;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

	@Test
	public void focusResumesAPausedGame() {
		ActivityController<Director> controller = DirectorStart.launch(null);
		Director director = controller.get();
		// Registers 5 as the id the focus listener reports through callScript.
		Director.__setFocusChangeListener(5);

		controller.pause();
		assertTrue(director.m_GLView.isPause());
		// Focus gain un-pauses the GL view. After a frame, the recorded calls show pause() first,
		// then resume(), then callScript(5, 0) right after it.
		director.onWindowFocusChanged(true);
		assertFalse(director.m_GLView.isPause());
		DirectorStart.frame(director);
		int resume = ShadowDirector.calls.indexOf("resume()");
		assertTrue(ShadowDirector.calls.indexOf("pause()") < resume);
		assertEquals("callScript(5, 0)", ShadowDirector.calls.get(resume + 1));
		assertEquals("true", AndroidSharedPreferences.getString("hasFocus"));

		director.onWindowFocusChanged(false);
		assertEquals("false", AndroidSharedPreferences.getString("hasFocus"));

		// The view is not paused now, so focus gain only calls the listener: the record holds
		// callScript(5, 0) and no resume().
		ShadowDirector.calls.clear();
		director.onWindowFocusChanged(true);
		assertEquals(Collections.singletonList("callScript(5, 0)"), ShadowDirector.calls);
		assertEquals("true", AndroidSharedPreferences.getString("hasFocus"));
	}

	@Test
	public void backKeyAsksBeforeTheGameEnds() {
		// Sets up an older "1_2_3" folder, the current "1_2_4" one and a "UserUniverse1" file.
		// Launch must delete the file and the older folder but keep the current one.
		File game = new File(Environment.getExternalStorageDirectory(), ".LuckyCandy");
		new File(game, "1_2_3").mkdirs();
		new File(game, "1_2_4").mkdirs();
		File save = new File(game, "UserUniverse1");
		try {
			save.createNewFile();
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
		Director director = DirectorStart.launch(null).get();
		assertFalse(save.exists());
		assertFalse(new File(game, "1_2_3").exists());
		assertTrue(new File(game, "1_2_4").exists());

		director.m_GLView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Choosing the negative button keeps the game running: no cleanup() on the next frame and
		// the activity not finishing.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Engine.idle();
		DirectorStart.frame(director);
		assertFalse(ShadowDirector.calls.contains("cleanup()"));
		assertFalse(director.isFinishing());

		director.m_GLView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Engine.idle();
		DirectorStart.frame(director);
		assertTrue(ShadowDirector.calls.contains("cleanup()"));
		assertTrue(director.isFinishing());

		ActivityController<Director> controller = DirectorStart.launch(null);
		director = controller.get();
		ShadowDirector.calls.clear();
		// exit() followed by two frames and a full destroy must produce exactly one cleanup().
		AndroidNativeAdapter.exit();
		DirectorStart.frame(director);
		DirectorStart.frame(director);
		controller.pause().stop().destroy();
		assertEquals(Collections.singletonList("cleanup()"), ShadowDirector.calls);
		assertTrue(director.isFinishing());
	}

	@Test
	public void networkListenerHearsEachChange() {
		Director director = DirectorStart.launch(null).get();
		ShadowDirector.calls.clear();
		// Registering reads the current network state at once: it stores "true" and calls listener
		// 4 a single time.
		Director.__setNetworkListener(4);
		assertEquals("true", AndroidSharedPreferences.getString("networkstatus"));
		assertEquals(Collections.singletonList("callScript(4, 0)"), ShadowDirector.calls);

		ConnectivityManager connectivity = (ConnectivityManager) director.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the connectivity broadcast stores "false" once the looper is
		// drained. The second callback only arrives when a frame runs.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		director.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		Engine.idle();
		assertEquals("false", AndroidSharedPreferences.getString("networkstatus"));
		DirectorStart.frame(director);
		assertEquals(2, Collections.frequency(ShadowDirector.calls, "callScript(4, 0)"));
	}

	@Test
	public void pushServiceStartsOnce() {
		Director director = DirectorStart.launch(null).get();
		// The first call starts a service with the PUSH_SERVICE action. Once ActivityManager lists
		// PushService as running, the second call starts nothing.
		director.startPushService();
		assertEquals(Director.PUSH_SERVICE, shadowOf(director).getNextStartedService().getAction());

		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(director, PushService.class);
		ActivityManager activityManager = (ActivityManager) director.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(activityManager).setServices(Collections.singletonList(running));
		director.startPushService();
		assertNull(shadowOf(director).getNextStartedService());
	}
}
