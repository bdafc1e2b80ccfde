// Stand-in for the video engine (outside code): engine settings (none are fetched, so the defaults stay).
package com.ss.ttvideoengine.setting;

import org.json.JSONArray;

public class EngineSettingModel {

    public static boolean mUseHostSelect;
    public static JSONArray mVodTopHostArray;
    public static JSONArray mVodTopHostArrayV2;
    public static int mBufferTimeOut;
    public static int mHardwareEnable;
    public static int mByteVC1Enable;
    public static int mEnableExpired;
    public static int mLicenseControl;
}
