package com.quadetia.engine.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service Director.startPushService starts by its action.
 */
public class PushService extends Service {
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}
}
