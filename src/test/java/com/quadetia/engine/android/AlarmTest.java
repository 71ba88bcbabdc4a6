/*
 * Checks that the alarm code reads the stored "alarmData" record and the "closeAlarm" preference,
 * schedules one AlarmManager alarm and shows a dialog whose message starts with a fixed prefix. It
 * also checks that firing that alarm posts notification 10086 only at an allowed local hour and
 * only while "closeAlarm" is 0. The local hour is faked by moving the JVM default time zone. The
 * @After hook therefore puts back the zone captured when JUnit built the instance, so later tests
 * see the real one.
 */
package com.quadetia.engine.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;

import com.quadetia.engine.DirectorStart;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
	/**
	 * Read when JUnit constructs the test instance, which happens before the test body moves the
	 * default zone.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/**
	 * Makes the wall clock's local hour the given one; should the hour turn meanwhile, it is the next
	 * one, on the same side of the notification hours for 9 and 22.
	 */
	private static void localHour(int hour) {
		// Takes the current UTC hour, then picks a whole-hour GMT offset that makes it read as the
		// wanted hour. For example, wanting 9 while UTC reads 20 gives (9 - 20 + 24) % 24 = 13, so
		// the zone becomes GMT+13. The + 24 keeps the remainder from going negative.
		int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+" + ((hour - utc + 24) % 24)));
	}

	@Test
	public void alarmRingsWhenTheLivesAreFull() {
		Director director = DirectorStart.launch(null).get();
		long now = System.currentTimeMillis();
		SystemClock.setCurrentTimeMillis(now);
		long last = now / 1000 - 600;
		AndroidSharedPreferences.putString("alarmData", "5|2|" + last);
		Director.setAlarm();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) director.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// The alarm is expected three 30-minute steps after the stored seconds stamp. That stamp
		// is 600 s in the past, so the trigger lands 5,400,000 ms after last * 1000, or 84 minutes
		// from now.
		assertEquals(last * 1000 + 3 * 30 * 60 * 1000, alarm.triggerAtTime);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("时间大约在 "));

		NotificationManager notifications = (NotificationManager) director.getSystemService(Context.NOTIFICATION_SERVICE);
		// At hour 22 the fired alarm must post nothing, even though "closeAlarm" is still unset.
		localHour(22);
		alarms.fireAlarm(alarm);
		Engine.idle();
		assertNull(shadowOf(notifications).getNotification(10086));
		Director.setAlarm();
		AndroidSharedPreferences.putInt("closeAlarm", 1);
		// Hour 9 would allow the notification, but "closeAlarm" = 1 suppresses it. The next step
		// clears that flag and the notification then appears.
		localHour(9);
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		Engine.idle();
		assertNull(shadowOf(notifications).getNotification(10086));
		AndroidSharedPreferences.putInt("closeAlarm", 0);
		Director.setAlarm();
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		Engine.idle();
		assertNotNull(shadowOf(notifications).getNotification(10086));

		// A fresh alarm from the "5|2" record is pending before the flag goes back to 1. The later
		// check expects an alarm to remain after the call with "5|5".
		Director.setAlarm();
		AndroidSharedPreferences.putInt("closeAlarm", 1);
		AndroidSharedPreferences.putString("alarmData", "5|5|" + last);
		Director.setAlarm();
		assertNotNull(alarms.peekNextScheduledAlarm());
		// With "closeAlarm" back at 0, the "5|5" record must leave no alarm scheduled at all.
		AndroidSharedPreferences.putInt("closeAlarm", 0);
		Director.setAlarm();
		assertNull(alarms.peekNextScheduledAlarm());
	}
}
