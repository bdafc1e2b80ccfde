/*
 * Loads the native networkpredictor library once per process, keeping the text of any load failure
 * instead of throwing it to the caller.
 */
package com.bytedance.vcloud.networkpredictor;

public class SpeedPredictorJniLoader {
    public static volatile boolean isLibraryLoaded = false;
    public static volatile String  exception       = "";
    public synchronized static void loadLibrary()
    {
        try {
            if(!isLibraryLoaded) {
                System.loadLibrary("networkpredictor");
                isLibraryLoaded = true;
            }
        } catch (Throwable e) {
            // The flag stays false here, so a later call tries the load again.
            exception = e.toString();
        }
    }
};
