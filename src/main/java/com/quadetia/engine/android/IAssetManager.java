/*
 * Source of game files: opens streams, lists folders, feeds media and sound players, and reports
 * sizes, whether files are packaged assets or disk files.
 */
package com.quadetia.engine.android;

import android.media.MediaPlayer;
import android.media.SoundPool;

import java.io.IOException;
import java.io.InputStream;

public interface IAssetManager {
	public InputStream open(String fileName) throws IOException;
	public String[] list(String path) throws IOException;
	public boolean loadToMediaPlayer(MediaPlayer player, String audioFile);
	public int loadToSoundPool(SoundPool soundPool, String audioFile);
	public long getFileSize(String fileName);
}
