/*
 * Starts one background looper thread as soon as the class loads, and exposes a Handler that posts
 * work onto that thread.
 */
package com.tencent.cloudsdk;

import android.os.Handler;
import android.os.HandlerThread;

public final class AsyncThreadHolder
{
	private static HandlerThread asyncThread;
	public static Handler handler;
	
	static
	{
		asyncThread = null;
		handler = null;
		
		asyncThread = new HandlerThread("asynThread");
		asyncThread.start();
		// The looper exists only once the thread is running, so start must come before getLooper.
		handler = new Handler(asyncThread.getLooper());
	}
}
