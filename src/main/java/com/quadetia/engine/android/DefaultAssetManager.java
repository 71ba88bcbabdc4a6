/*
 * Implements IAssetManager over packaged Android assets, prepending the prefix as given to every
 * name. With prefix "res/", a request for "a.png" opens "res/a.png".
 */
package com.quadetia.engine.android;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;

public class DefaultAssetManager implements IAssetManager {
	private AssetManager mAssets;
	private String mPrefix;
	
	public DefaultAssetManager(AssetManager assets, String prefix){
		mAssets = assets;
		mPrefix = prefix;
	}
	/**
	 * Failures are printed and give a null return instead of an exception, despite the throws
	 * clause.
	 */
	public InputStream  open(String fileName) throws IOException{
		InputStream stream = null;
		try {
			stream = mAssets.open(mPrefix+fileName);			
		}catch(Exception ex ) {
			ex.printStackTrace();
		}	
		return stream;
	}
	public String[] list(String path) throws IOException{
		return mAssets.list(mPrefix+path);
	}
	public boolean loadToMediaPlayer(MediaPlayer player, String audioFile) {
		AssetFileDescriptor afd = null;
		boolean retval = false;
		try {
			afd = mAssets.openFd(mPrefix+audioFile);
			FileDescriptor fd = afd.getFileDescriptor();
			try {
				player.setDataSource(fd, afd.getStartOffset(), afd.getLength());			
			} finally {
				afd.close();
			}
			// Reached only if setDataSource did not throw; an IOException from openFd or
			// setDataSource yields false.
			retval = true;
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return retval;
	}
	
	public int loadToSoundPool( SoundPool soundPool, String audioFile ) {
		AssetFileDescriptor afd = null;
		int sid = 0 ;
		try {
			afd = mAssets.openFd(mPrefix+audioFile);			
			// Loads at priority 1; if openFd throws, sid stays 0, which AudioPlayer treats as not
			// loaded.
			sid = soundPool.load(afd, 1);
			afd.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return sid;		
	}
	
	public long getFileSize(String fileName) {
		long filesize = 0;
		try {
			// Any name containing ".png" is measured by descriptor length, other files by available().
			// Both add the prefix, as open does.
			if ( fileName.contains(".png") ){
				AssetFileDescriptor afd = mAssets.openFd(mPrefix+fileName);
				filesize = afd.getLength();				
				afd.close();
				System.out.println(fileName+" size: "+filesize);
			} else {
				InputStream in = mAssets.open(mPrefix+fileName);
				filesize = in.available();
				in.close();
			}		
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 0 comes back both for an unreadable asset and for an empty one.
		return filesize;
	}

}
