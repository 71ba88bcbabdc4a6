/*
 * Exercises the audio singleton through Robolectric: background music on MediaPlayer, short
 * effects on SoundPool, ".amr" voices on their own MediaPlayer, vibration and microphone
 * recording. Every MediaPlayer created is captured by a create listener, and the newest one is
 * taken as the one under test. Each player is set to fail the test on any call made in a wrong
 * state. Files are made to appear in, or vanish from, the data folder given by pathForFile(""),
 * and the tests check which copy is chosen and how load failures are remembered.
 */
package com.quadetia.engine.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.os.Vibrator;

import com.quadetia.engine.DirectorStart;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AudioTest {
	@Rule
	public TemporaryFolder assets = new TemporaryFolder();

	/**
	 * Filled in creation order by the create listener, so the last entry is always the most
	 * recently built player.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

	@Before
	public void mediaPlayersPlayAnything() {
		// Every data source reports a 1000 ms duration and no preparation delay, so any path plays
		// at once unless an exception is registered for it.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			players.add(shadow);
			// ASSERT turns a call made in an illegal player state into a test failure. The
			// stop-then-resume steps below rely on this to show that the code skips ended players.
			shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		});
	}

	/**
	 * Reads a private field of AudioPlayer by reflection. The owner is passed as null for static
	 * fields such as "bgMusicPlayer" and "soundPool".
	 */
	private static Object field(Object owner, String name) throws Exception {
		Field field = AudioPlayer.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/**
	 * Creates an empty file in the data folder, which is enough for the audio code to treat the
	 * name as present there.
	 */
	private static File dataFile(String name) throws Exception {
		File file = new File(AndroidNativeAdapter.pathForFile(""), name);
		file.createNewFile();
		return file;
	}

	@Test
	public void backgroundMusicPrefersTheDataFolder() throws Exception {
		File packaged = assets.newFile("bg.ogg");
		DirectorStart.launch(assets.getRoot().getPath());
		AudioPlayer audio = AudioPlayer.getInstance();

		audio.playBackgroundMusic("bg.ogg", true, 50);
		ShadowMediaPlayer music = players.get(players.size() - 1);
		// No data-folder copy exists yet, so the file from the temporary assets folder passed to
		// launch is played.
		assertEquals(DataSource.toDataSource(packaged.getAbsolutePath()), music.getDataSource());
		assertEquals(State.STARTED, music.getState());
		// Volume is given as a percentage: 50 becomes 0.5.
		assertEquals(0.5f, music.getLeftVolume(), 0.001f);
		assertTrue(((android.media.MediaPlayer) field(null, "bgMusicPlayer")).isLooping());

		File own = dataFile("bg.ogg");
		// Once a data-folder copy exists, replaying the same name ends the previous player and
		// opens the data-folder file in a new one.
		audio.playBackgroundMusic("bg.ogg", false, 100);
		assertEquals(State.END, music.getState());
		music = players.get(players.size() - 1);
		assertEquals(DataSource.toDataSource(own.getAbsolutePath()), music.getDataSource());

		audio.pauseBackgroundMusic();
		assertEquals(State.PAUSED, music.getState());
		audio.resumeBackgroundMusic();
		assertEquals(State.STARTED, music.getState());
		audio.updateBackgroundMusicVolume(20);
		assertEquals(0.2f, music.getRightVolume(), 0.001f);
		audio.stopBackgroundMusic();
		assertEquals(State.END, music.getState());
		// Resuming after stop is expected to leave the ended player alone, since under ASSERT any
		// call on it would fail the test.
		audio.resumeBackgroundMusic();

		File bad = dataFile("bad.ogg");
		// setDataSource on this path throws IOException. The test only requires that play and the
		// resume after it raise nothing.
		ShadowMediaPlayer.addException(DataSource.toDataSource(bad.getAbsolutePath()), new IOException());
		audio.playBackgroundMusic("bad.ogg", true, 50);
		audio.resumeBackgroundMusic();
	}

	@Test
	public void effectsAreLoadedOnceAndFailuresKeptOnlyWhenPlayed() throws Exception {
		DirectorStart.launch(null);
		AudioPlayer audio = AudioPlayer.getInstance();
		ShadowSoundPool pool = shadowOf((SoundPool) field(null, "soundPool"));

		String pop = dataFile("pop.ogg").getAbsolutePath();
		assertNotEquals(0, audio.playEffect("pop.ogg", 100, false));
		audio.playEffect("pop.ogg", 50, true);
		List<ShadowSoundPool.Playback> plays = pool.getPathPlaybacks(pop);
		assertEquals(2, plays.size());
		// The second play reuses the sound id loaded by the first. Passing true for the loop
		// argument becomes SoundPool's loop count of -1.
		assertEquals(plays.get(0).soundId, plays.get(1).soundId);
		assertEquals(-1, plays.get(1).loop);

		audio.unload("pop.ogg");
		audio.playEffect("pop.ogg", 100, false);
		// unload drops the cached id, so the third play loads the file again and gets a different
		// id.
		assertNotEquals(plays.get(0).soundId, pool.getPathPlaybacks(pop).get(2).soundId);

		// The first play happens while the file is missing. Even after the file is created, the
		// name still answers 0 and is never played, so the failure is remembered.
		audio.playEffect("late.ogg", 100, false);
		String late = dataFile("late.ogg").getAbsolutePath();
		assertEquals(0, audio.playEffect("late.ogg", 100, false));
		assertFalse(pool.wasPathPlayed(late));

		// A preload of a missing file records no failure, so a second preload after the file
		// appears succeeds and the play reaches SoundPool.
		audio.preloadEffect("later.ogg");
		String later = dataFile("later.ogg").getAbsolutePath();
		audio.preloadEffect("later.ogg");
		audio.playEffect("later.ogg", 100, false);
		assertTrue(pool.wasPathPlayed(later));
	}

	@Test
	public void voiceVibrationAndRecording() throws Exception {
		Director director = DirectorStart.launch(null).get();
		AudioPlayer audio = AudioPlayer.getInstance();

		String voice = dataFile("voice.amr").getAbsolutePath();
		// An ".amr" name goes to a new MediaPlayer started on the data-folder path rather than to
		// SoundPool.
		audio.playEffect("voice.amr", 100, false);
		ShadowMediaPlayer player = players.get(players.size() - 1);
		assertEquals(DataSource.toDataSource(voice), player.getDataSource());
		assertEquals(State.STARTED, player.getState());
		String mute = dataFile("mute.amr").getAbsolutePath();
		ShadowMediaPlayer.addException(DataSource.toDataSource(mute), new IOException());
		// When opening the voice file throws, playEffect answers 0.
		assertEquals(0, audio.playEffect("mute.amr", 100, false));

		Vibrator vibrator = (Vibrator) director.getSystemService(Context.VIBRATOR_SERVICE);
		audio.vibrate(100);
		assertEquals(100, shadowOf(vibrator).getMilliseconds());
		// vibrationOn is static, so it is restored in finally to keep later tests vibrating. The
		// shadow still reports the earlier 100 ms, which shows the 300 ms request was dropped.
		AudioPlayer.vibrationOn = false;
		try {
			audio.vibrate(300);
		} finally {
			AudioPlayer.vibrationOn = true;
		}
		assertEquals(100, shadowOf(vibrator).getMilliseconds());

		// Recording writes to the given path from the microphone. stopRecording releases the
		// recorder and clears the field, so a new recording starts fresh.
		audio.startRecording(voice);
		ShadowMediaRecorder recorder = shadowOf((MediaRecorder) field(audio, "recorder"));
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
		assertEquals(voice, recorder.getOutputPath());
		assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
		audio.stopRecording();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
		assertNull(field(audio, "recorder"));
	}
}
