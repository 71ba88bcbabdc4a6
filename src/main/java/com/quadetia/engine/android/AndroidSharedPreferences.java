package com.quadetia.engine.android;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The key-value store shared by Director, the adapters and the native engine. Every value is
 * written at once.
 */
public class AndroidSharedPreferences {
	public static final String PREFS_NAME = "LuckyCandy";
	
	private static SharedPreferences mPreferences = null;
	
	/**
	 * Must run before any get or put; until then mPreferences is null and every call throws
	 * NullPointerException.
	 */
	public static void create(Context context) {
		mPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
	
	/**
	 * Returns "" for a missing key.
	 */
	public static String getString(String key) {
		return mPreferences.getString(key, "");
	}
	
	public static int getInt(String key) {
		return mPreferences.getInt(key, 0);
	}
	
	public static void putString(String key, String value) {
		// commit() writes synchronously, so the value is stored when this returns.
		mPreferences.edit().putString(key, value).commit();
	}
	
	public static void putInt(String key, int value) {
		mPreferences.edit().putInt(key, value).commit();
	}
}
