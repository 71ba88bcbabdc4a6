/*
 * Plays background music, short sound effects and microphone recordings, and drives the vibrator.
 * create must run first with an Activity context; until then getInstance returns null. The
 * SoundPool, the sound-id cache, both media players and the vibrator are static and shared by
 * every instance, while the recorder belongs to the instance. Most lookups try a disk path first
 * and fall back to the IAssetManager installed in ACPManager.
 */
package com.quadetia.engine.android;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.os.Vibrator;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class AudioPlayer {
	public static final String TAG = AudioPlayer.class.getSimpleName();
	
	private static AudioPlayer _sharedAudioPlayer = null;
	public static final int MAX_SOUNDNUM = 32;
	/**
	 * Maps a file name to its SoundPool sound id so each effect is loaded once; playEffect also
	 * caches a failed load as 0.
	 */
	private static final HashMap<String, Integer> sounds_ID = new HashMap<String, Integer>(100);
	/**
	 * Up to 32 simultaneous streams, played on the music stream.
	 */
	private static final SoundPool soundPool = new SoundPool(MAX_SOUNDNUM,
			AudioManager.STREAM_MUSIC, 0);
	public static boolean soundOn = true;
	public static boolean musicOn = true;
	public static boolean effectOn = true;
	public static boolean vibrationOn = true;

	private static MediaPlayer bgMusicPlayer = null;
	private static Vibrator vibrator = null;
	private static MediaPlayer effectMediaPlayer = null;
	private Context context = null;		
	private MediaRecorder recorder = null;
	private final AudioManager manager;

	private AudioPlayer(Context cont) {
		this.context = cont;
		_sharedAudioPlayer = this;
		
		manager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// The cast requires an Activity; hardware volume keys then adjust the music stream.
		Activity act = (Activity)context;
		act.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}
	
	public static AudioPlayer getInstance() {
		return _sharedAudioPlayer;
	}

	public static void create(Context contet) {
		new AudioPlayer(contet);
	}

	/**
	 * Any existing music player is released first, so only one track plays. volume is a
	 * percentage: 50 becomes 0.5f on both channels. On any failure the new player is released and
	 * the field left null, which the other music methods treat as no music.
	 */
	public void playBackgroundMusic(String audioFile, boolean loop, int volume) {
		if (bgMusicPlayer != null) {
			bgMusicPlayer.release();
			bgMusicPlayer = null;
		}
		bgMusicPlayer = new MediaPlayer();		
		try {
			File f = new File(AndroidNativeAdapter.pathForFile(""), audioFile);		
			if (f.exists()) {
				bgMusicPlayer.setDataSource(f.getAbsolutePath());
			} else {
				// The boolean result is ignored; if no data source was set, prepare throws and the
				// catch below releases the player.
				ACPManager.getInstance().getAssetManager().loadToMediaPlayer(bgMusicPlayer, audioFile);
			}		
			bgMusicPlayer.setLooping(loop);
			float musicvolume = volume / 100f;
			bgMusicPlayer.setVolume(musicvolume, musicvolume);
			bgMusicPlayer.prepare();
			bgMusicPlayer.start();
		} catch (Exception ex) {
			ex.printStackTrace();
			bgMusicPlayer.release();
			bgMusicPlayer = null;
		}
	}

	public void updateBackgroundMusicVolume(int newvolume) {
		if (bgMusicPlayer != null && bgMusicPlayer.isPlaying()) {
			float musicvolume = newvolume / 100f;
			bgMusicPlayer.setVolume(musicvolume, musicvolume);
		}	
	}
	
	public void stopBackgroundMusic() {
		// A stopped player cannot start again, so it is released and resume has nothing to start.
		if (bgMusicPlayer != null) {
			bgMusicPlayer.stop();
			bgMusicPlayer.release();
			bgMusicPlayer = null;
		}
	}

	public void pauseBackgroundMusic() {
		try {
			if (bgMusicPlayer != null) {
				bgMusicPlayer.pause();
			}
		} catch (Exception ex) {
		}
	}

	public void resumeBackgroundMusic() {
		if (bgMusicPlayer != null) {
			bgMusicPlayer.start();
		}
	}
	
	/**
	 * Files ending in .amr use a dedicated MediaPlayer that replaces the previous one, never loops
	 * and always yields 0. Other files use the SoundPool: loop maps to -1 (repeat forever) or 0
	 * (once), and the result is the stream id, 0 when nothing played.
	 */
	public int playEffect(String audioFile, int volume, boolean loop) {
		int streamid = 0;
		if (audioFile.endsWith(".amr")){

			if (effectMediaPlayer != null) {
				effectMediaPlayer.release();
				effectMediaPlayer = null;
			}
			effectMediaPlayer = new MediaPlayer();
			String sound = null;
			try {			
				// A path that exists as given is used directly, otherwise it is resolved under
				// pathForFile(""); .amr has no asset fallback.
				if ( !(new File(audioFile)).exists() ){
					File f = new File(AndroidNativeAdapter.pathForFile(""), audioFile);
					sound = f.getAbsolutePath();
				}else {
					sound = audioFile;
				}
					
				effectMediaPlayer.setDataSource(sound);	
			
				effectMediaPlayer.prepare();

				effectMediaPlayer.setLooping(false);
			} catch (IllegalStateException e) {
				e.printStackTrace();
				return streamid;
			} catch (IOException e) {
				e.printStackTrace();
				return streamid;
			}		

			effectMediaPlayer.start();
			Log.e("duration of record", " " + effectMediaPlayer.getDuration());

			effectMediaPlayer.start();
		}else {
			int flag = loop ? -1 : 0;
			int sid = 0;
			boolean  needupdate = false;
			// Only the first request for a name loads it; the id is cached after the play attempt
			// even when it is 0.
			if ( !sounds_ID.containsKey(audioFile)){
				if ( (new File(audioFile)).exists() ){
					sid = soundPool.load(new File(audioFile).getAbsolutePath(), 1);					
				}else {
					File f = new File(AndroidNativeAdapter.pathForFile(""), audioFile);
					if ( f.exists() ){
						sid = soundPool.load(f.getAbsolutePath(), 1);
					}else {
						sid = ACPManager.getInstance().getAssetManager().loadToSoundPool(soundPool, audioFile);						
					}
				}
				needupdate = true;
			}else {
				sid = sounds_ID.get(audioFile);
			}
			// SoundPool.load is asynchronous, so a sound played right after its first load may not
			// be ready and give stream id 0.
			if ( sid > 0){
				float soundVolume = volume/100f;
				streamid = soundPool.play( sid, soundVolume, soundVolume, 0, flag, 1.0f );
			}
			if ( needupdate ){
				sounds_ID.put(audioFile, sid);
			}
		}
		
		return streamid;
	}
	
	/**
	 * Takes the stream id returned by playEffect, not a sound id.
	 */
	public void stopEffect(int sid){
		soundPool.stop(sid);
	}
	
	/**
	 * Removes the cache entry even when its id is 0, so a later playEffect loads the file again.
	 */
	public void unload(String audioFile){
		if ( sounds_ID != null && sounds_ID.containsKey(audioFile)){
			int sid = sounds_ID.get(audioFile);
			if ( sid > 0){
				soundPool.unload(sid);
			}
			sounds_ID.remove(audioFile);
		}
	}
	
	/**
	 * Unlike playEffect, it never tries the name as a direct path, and it caches only ids above 0.
	 */
	public void preloadEffect(String audioFile){
		if ( !sounds_ID.containsKey(audioFile)){
			int sid = 0;
			File f = new File(AndroidNativeAdapter.pathForFile(""), audioFile);
			if ( f.exists() ){
				sid = soundPool.load(f.getAbsolutePath(), 1);
			}else {
				sid = ACPManager.getInstance().getAssetManager().loadToSoundPool(soundPool, audioFile);						
			}

			if ( sid > 0 ){
				sounds_ID.put(audioFile, sid);
			}
		}
	}
	
	public void vibrate(int duration){
		if (vibrationOn){
			if ( vibrator != null ){
				vibrator.vibrate(duration);
			}
		}
	}
	
	/**
	 * Releases the shared static SoundPool, which is final and not recreated here, frees both
	 * media players and empties the id cache.
	 */
	public void release(){
		Log.i(Director.TAG, "Audio release, begin");
		soundPool.release();	
		if ( bgMusicPlayer != null ){
			bgMusicPlayer.release();
			bgMusicPlayer = null;
		}
		if ( effectMediaPlayer != null ){
			effectMediaPlayer.release();
			effectMediaPlayer = null;
		}
		sounds_ID.clear();
		Log.i(Director.TAG, "Audio release, end");
	}
	
	
	
	/**
	 * Records microphone audio as AMR narrowband to path. The setters run in the order
	 * MediaRecorder requires before prepare. If prepare fails, the recorder is released and
	 * cleared, so stopRecording does nothing.
	 */
	public void startRecording(String path) {
		if ( recorder != null){
			stopRecording();
		}
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setOutputFile(path);
		try {
			recorder.prepare();
		}catch(Exception ex){
			ex.printStackTrace();
			recorder.release();
			recorder = null;
			return;
		}
		recorder.start();			
	}

	/**
	 * The recorder is released and cleared even when stop throws, so a new recording can start
	 * afterwards.
	 */
	public void stopRecording(){
		if (recorder != null ){
			try {
				recorder.stop();
			} catch (RuntimeException ex) {
				// Nothing was recorded
				ex.printStackTrace();
			}
			recorder.release();
			recorder = null;
		}
	}
}
