package com.quadetia.engine.android;

import android.opengl.GLSurfaceView;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Drives the native engine on the GL thread: inits it once, runs the work queued by
 * Director.runOnGLThread, then renders a frame or ends the game when exit was requested.
 * Once the game has ended the engine is cleaned up: no frame reaches it and it counts as not initialized.
 */
public class MyRenderer implements GLSurfaceView.Renderer {
	public boolean m_initialized = false;
	public boolean m_exitRequested = false;
	private boolean m_ended = false;
	public final ArrayList<Runnable> m_runnableQueue = new ArrayList<Runnable>();
	
	private Director mDirector;
	private int mWidth = 0;
	private int mHeight = 0;
	
	public MyRenderer(Director director) {
		mDirector = director;
	}
	
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// m_ended stops a surface recreated after exit from restarting the engine; a failed init
		// leaves m_initialized false, so the next surface retries.
		if ( !m_initialized && !m_ended ) {
			m_initialized = mDirector.init(mDirector.getAssets());
		}
	}
	
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		mWidth = width;
		mHeight = height;
	}
	
	public void onDrawFrame(GL10 gl) {
		if ( m_ended ) {
			return;
		}
		ArrayList<Runnable> runnables;
		// Copying and clearing under the lock lets runnables run unlocked; any queued meanwhile
		// wait for the next frame.
		synchronized (m_runnableQueue) {
			runnables = new ArrayList<Runnable>(m_runnableQueue);
			m_runnableQueue.clear();
		}
		for ( Runnable runnable : runnables ) {
			runnable.run();
		}
		
		if ( m_exitRequested ) {
			m_exitRequested = false;
			// Marked ended before cleanup so neither onDrawFrame nor onSurfaceCreated touches the
			// engine again.
			m_ended = true;
			m_initialized = false;
			mDirector.cleanup();
			mDirector.runOnUiThread(new Runnable() {
				public void run() {
					mDirector.finish();
				}
			});
		} else {
			mDirector.render(mWidth, mHeight, false);
		}
	}
}
