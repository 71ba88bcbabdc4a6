package com.quadetia.engine.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Keeps "networkstatus" up to date on connectivity changes and tells the script's network
 * listener on the GL thread.
 */
public class NetworkStatus extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Stored before notifying, so the script reads the new status when its listener runs.
		AndroidSharedPreferences.putString("networkstatus", 
				String.valueOf(Director.isNetworkConnected()));
		
		// Id 0 means no listener.
		if ( Director.mNetworkListener > 0 ) {
			Director.instance.runOnGLThread(new Runnable() {
				public void run() {
					Director.callScript(Director.mNetworkListener, 0);
				}
			});
		}
	}
}
