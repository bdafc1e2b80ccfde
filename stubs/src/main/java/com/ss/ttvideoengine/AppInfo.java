// Stand-in for the video engine (outside code): the app info given to TTVideoEngine.setAppInfo.
package com.ss.ttvideoengine;

public class AppInfo {

    /** 0 or below: not set. */
    public static int mAppID = -1;
    public static String mAppName;
    public static String mAppChannel;
    public static String mAppVersion;
}
