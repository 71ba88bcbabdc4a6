/*
 * Broadcast receiver that, unless the stored "closeAlarm" preference equals 1, posts a vibrating,
 * auto-cancelling notification whose tap opens the Director activity. Any exception is caught and
 * printed, so nothing escapes onReceive.
 */
package com.quadetia.engine.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quadetia.games.candycrush.R;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			boolean closeAlarm = (AndroidSharedPreferences.getInt("closeAlarm") == 1);
			if (!closeAlarm){
				int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
				// Both bounds are exclusive: hours 8 and 22 are skipped, so only hours 9 through
				// 21 notify.
				if ( hour < 22 && hour > 8 ){
					String ns = Context.NOTIFICATION_SERVICE;
					NotificationManager notificationManager = (NotificationManager) context.getSystemService(ns);
					
					int  icon = R.drawable.icon;
					CharSequence tickerText = "Service started";
					long when = System.currentTimeMillis();
					Notification notification = new Notification(icon, tickerText, when);
					notification.flags = Notification.FLAG_AUTO_CANCEL;
					notification.defaults |= Notification.DEFAULT_VIBRATE;//添加震动
					// Pattern in milliseconds: wait 0, vibrate 100, pause 200, vibrate 300.
					long[] vibrate = {0,100,200,300};
					notification.vibrate = vibrate;
					Context mcontext = context;
					CharSequence contentTitle = "幸运糖果屋";
					CharSequence contentText = "亲，您的能量满了~";
					Intent notificationIntent = new Intent(context, Director.class);
					PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

					notification.setLatestEventInfo(mcontext, contentTitle, contentText, contentIntent);

							
					// A fixed id, so each new notification replaces the previous one instead of
					// stacking.
					final int HELLO_ID = 10086;

					notificationManager.notify(HELLO_ID, notification);
				}
			}
		}catch(Exception ex ){
			ex.printStackTrace();
		}		
	}
}
