/*
 * Sets a MyRenderer built for the same Director as this view's renderer, takes input focus so key
 * events arrive here, tracks pause state, and hands each touch to the engine through
 * Director.runOnGLThread.
 */
package com.quadetia.engine.android;

import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * The GL view of the game: touches go to the engine on the GL thread, the back key opens the
 * exit dialog.
 */
public class XSurfaceView extends GLSurfaceView {
	public MyRenderer mRenderer;
	private Director mDirector;
	private boolean mPaused = false;
	
	public XSurfaceView(Director director) {
		super(director);
		mDirector = director;
		mRenderer = new MyRenderer(director);
		setRenderer(mRenderer);
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
	}
	
	public boolean isPause() {
		return mPaused;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		mPaused = true;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mPaused = false;
	}
	
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// Action and coordinates are copied into finals on the UI thread, because the runnable
		// runs later on the GL thread and the MotionEvent may be reused by then.
		final int action = event.getAction();
		final float x = event.getX();
		final float y = event.getY();
		mDirector.runOnGLThread(new Runnable() {
			public void run() {
				mDirector.inputEvent(action, x, y);
			}
		});
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key; every other key takes the default path.
		if ( keyCode == KeyEvent.KEYCODE_BACK ) {
			mDirector.showDialog(Director.SHOW_DLG_EXIT);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
