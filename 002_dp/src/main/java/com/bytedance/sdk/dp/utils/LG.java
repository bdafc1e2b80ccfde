/*
 * Routes SDK log calls to android.util.Log under tags prefixed with DPSdk. The shorter overloads
 * fill in the default tag and a null throwable, then fall through to the three-argument d and e
 * forms or the two-argument i and w forms.
 */
package com.bytedance.sdk.dp.utils;

import android.util.Log;

/**
 * Log wrapper of the SDK. Debug, info and warning lines are written only while {@link #DEBUG} is
 * set (from {@code DPSdkConfig.isDebug()}); errors are always written.
 */
public final class LG {

    private static final String TAG = "DPSdk";

    /**
     * Read on every d, i and w call, so changing it takes effect from the next line logged.
     */
    public static boolean DEBUG = false;

    private LG() {
    }

    public static void d(String msg) {
        d(TAG, msg, null);
    }

    public static void d(String tag, String msg) {
        d(tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (DEBUG) {
            // String.valueOf logs a null message as the text null.
            Log.d(tag(tag), String.valueOf(msg), tr);
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag(tag), String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        if (DEBUG) {
            Log.w(tag(tag), String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg, null);
    }

    public static void e(String tag, String msg) {
        e(tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag(tag), String.valueOf(msg), tr);
    }

    private static String tag(String tag) {
        // A null tag gives plain DPSdk; tag Foo gives DPSdk-Foo.
        return tag == null ? TAG : TAG + "-" + tag;
    }
}
