/*
 * Passes each call unchanged to the android.util.Log method of the same level, with the same tag,
 * message and throwable; nothing is filtered.
 */
package com.tencent.cloudsdk.common.record.debug;

import android.util.Log;

/**
 * SDK日志，输出到android.util.Log。
 * 
 */
public final class WnsClientLog {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg, Throwable t) {
        Log.d(tag, msg, t);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
