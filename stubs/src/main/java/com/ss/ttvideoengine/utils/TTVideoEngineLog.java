// Stand-in for the video engine (outside code): the engine's log switch and writer.
package com.ss.ttvideoengine.utils;

import android.util.Log;

public class TTVideoEngineLog {

    private static final String TAG = "TTVideoEngine";
    private static volatile boolean enabled;

    /** Any non-zero switch turns logging on. */
    public static void turnOn(int on, int level) {
        enabled = on != 0;
    }

    public static void d(String tag, String msg) {
        if (enabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(Throwable t) {
        if (enabled) {
            Log.d(TAG, String.valueOf(t), t);
        }
    }
}
