/*
 * Checks the device queries: the locale string in language_COUNTRY form, the phone's device id
 * (empty until READ_PHONE_STATE is granted), the model text, and the "product" preference stored
 * during launch under Robolectric.
 */
package com.quadetia.engine.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.quadetia.engine.DirectorStart;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

	@Test
	public void localeDeviceIdAndModel() {
		Director director = DirectorStart.launch(null).get();

		// The default locale is JVM-wide, so finally sets it back to US even if the assertion
		// fails.
		Locale.setDefault(Locale.CHINA);
		try {
			assertEquals("zh_CN", AndroidNativeAdapter.getLocale());
		} finally {
			Locale.setDefault(Locale.US);
		}

		// Without READ_PHONE_STATE getUUID answers "" rather than throwing. After the grant it
		// returns the id set on the shadow TelephonyManager.
		assertEquals("", AndroidNativeAdapter.getUUID());
		shadowOf(director.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager telephony = (TelephonyManager) director.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setDeviceId("355000000000001");
		assertEquals("355000000000001", AndroidNativeAdapter.getUUID());

		// Under Robolectric the model comes out as "linux " followed by the host's os.version.
		assertEquals("linux " + System.getProperty("os.version"), AndroidNativeAdapter.getModel());
		assertEquals("robolectric/15", AndroidSharedPreferences.getString("product"));
	}
}
