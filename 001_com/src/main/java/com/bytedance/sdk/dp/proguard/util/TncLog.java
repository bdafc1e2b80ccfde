/*
 * Debug logging prints nothing unless TncConfig.debugEnabled is set. The shorter log overloads pad
 * missing arguments with "" and pass into the six-argument form, which writes one error-level line
 * tagged AD_TNC_.
 */
package com.bytedance.sdk.dp.proguard.util;

import android.util.Log;

public class TncLog {
    public static void log(String str, String str2, Object obj) {
        log(str, str2, obj, "");
    }

    /**
     * Uses a different layout from log, separated by spaces only, and passes the throwable so its
     * stack trace is printed.
     */
    public static void logError(String str, String str2, Object obj, Throwable th) {
        if (TncConfig.debugEnabled) {
            Log.e("AD_TNC_", str + " " + str2 + " " + obj, th);
        }
    }

    public static void log(String str, String str2, Object obj, Object obj2) {
        log(str, str2, obj, obj2, "");
    }

    public static void log(String str, String str2, Object obj, Object obj2, Object obj3) {
        log(str, str2, obj, obj2, obj3, "");
    }

    public static void log(String str, String str2, Object obj, Object obj2, Object obj3, Object obj4) {
        if (TncConfig.debugEnabled) {
            Log.e("AD_TNC_", str + "# " + str2 + "(), " + obj + " " + obj2 + " " + obj3 + " " + obj4);
        }
    }
}
