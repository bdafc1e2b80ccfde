// Stand-in for the video engine's common SDK environment (outside code): keeps the environment the app sets up.
package com.pandora.common.env;

import android.content.Context;

public class Env {

    public interface SdkContextEnv {
        Context getApplicationContext();

        Thread.UncaughtExceptionHandler getUncaughtExceptionHandler();

        String getAppID();

        String getAppName();

        String getAppRegion();

        String getLicenseDir();

        String getLicenseFileName();
    }

    /** Reads the device id from the host's AppLog. */
    public static class AppLogClient {
        public String getDeviceID() {
            try {
                return (String) Class.forName("com.bytedance.applog.AppLog").getMethod("getDid").invoke(null);
            } catch (Throwable e) {
                return null;
            }
        }
    }

    private static volatile SdkContextEnv sEnv;
    private static final AppLogClient sAppLogClient = new AppLogClient();

    public static void setupSDKEnv(SdkContextEnv env) {
        sEnv = env;
    }

    public static String getAppID() {
        return sEnv != null ? sEnv.getAppID() : null;
    }

    public static String getAppName() {
        return sEnv != null ? sEnv.getAppName() : null;
    }

    public static String getLicenseDir() {
        return sEnv != null ? sEnv.getLicenseDir() : null;
    }

    public static String getLicenseFileName() {
        return sEnv != null ? sEnv.getLicenseFileName() : null;
    }

    /** Null until an environment is set up. */
    public static AppLogClient getAppLogClient() {
        return sEnv != null ? sAppLogClient : null;
    }
}
