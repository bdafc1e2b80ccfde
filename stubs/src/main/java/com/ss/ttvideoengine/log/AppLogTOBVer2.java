// Stand-in for the video engine (outside code): device id from the host's AppLog when it is present.
package com.ss.ttvideoengine.log;

public class AppLogTOBVer2 {

    private static final String APP_LOG = "com.bytedance.applog.AppLog";

    public static boolean isAppLogVer2Exist() {
        try {
            Class.forName(APP_LOG);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /** AppLog.getDid(), or null when AppLog is absent or has no id yet. */
    public static String getDeviceID() {
        try {
            return (String) Class.forName(APP_LOG).getMethod("getDid").invoke(null);
        } catch (Throwable e) {
            return null;
        }
    }
}
