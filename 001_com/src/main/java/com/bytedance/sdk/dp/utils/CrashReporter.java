package com.bytedance.sdk.dp.utils;

import com.bytedance.sdk.dp.proguard.device.CrashHandler;

/**
 * Crash monitoring of the SDK: init() installs CrashHandler, which hands SDK crashes to report().
 */
public class CrashReporter {

    private static boolean sInstalled;

    public static synchronized void init() {
        if (sInstalled) {
            return;
        }
        sInstalled = true;
        CrashHandler.create();
    }

    public static void report(String crashInfo, Thread thread) {
        LG.e("DPCrash", "sdk crash in thread " + (thread == null ? "null" : thread.getName()) + "\n" + crashInfo);
    }
}
