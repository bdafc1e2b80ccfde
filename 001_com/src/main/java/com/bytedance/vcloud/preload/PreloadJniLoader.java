/*
 * Loads the native "preload" library once per process and records either success in
 * isLibraryLoaded or the failure text in exception; calls are synchronized.
 */
package com.bytedance.vcloud.preload;

import android.util.Log;

public class PreloadJniLoader {
    private static final String TAG = "VCPreload";
    public static volatile boolean isLibraryLoaded;
    public static volatile String exception = "";

    public static synchronized void loadLibrary() {
        try {
            if (isLibraryLoaded) {
                return;
            }
            System.loadLibrary("preload");
            isLibraryLoaded = true;
        } catch (Throwable e) {
            exception = e.toString();
            Log.e(TAG, "load so fail. " + exception);
        }
    }
}
