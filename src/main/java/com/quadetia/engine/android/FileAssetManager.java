/*
 * Implements IAssetManager over a plain directory: every name resolves as a child of the directory
 * given at construction.
 */
package com.quadetia.engine.android;

import android.media.MediaPlayer;
import android.media.SoundPool;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileAssetManager implements IAssetManager {
	private String mDir;
	public FileAssetManager(String dir){
		mDir = dir;
	}
	/**
	 * A missing file throws FileNotFoundException here instead of returning null.
	 */
	public InputStream open(String fileName) throws IOException{
		InputStream in = new FileInputStream(new File(mDir, fileName));
		return in;
	}
	public String[] list(String path) throws IOException{
		File dir = new File(mDir, path);
		// File.list returns null when the path is not a readable directory.
		return dir.list();
	}
	
	public boolean loadToMediaPlayer(MediaPlayer player, String audioFile) {
		boolean retval = false;
		try {
			player.setDataSource(new File(mDir, audioFile).getAbsolutePath());
			retval = true;
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return retval;
	}
	public int loadToSoundPool(SoundPool soundPool, String audioFile) {
		return soundPool.load(new File(mDir, audioFile).getAbsolutePath(), 1);		
	}
	public long getFileSize(String fileName) {
		// File.length gives 0 for a missing file.
		return new File(mDir, fileName).length();
	}
}
