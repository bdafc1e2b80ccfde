/*
 * Resolves device and app identity, license file location and several playback settings for the
 * video engine, picking a source on each call. Identity prefers explicitly set AppInfo, then the
 * optional common SDK's Env, and falls back to an empty string. Setting getters read the setting
 * manager's model only when AppInfo is set and a manager instance exists; otherwise they return
 * the static defaults on EngineSettingModel. The class holds no fields, so every call checks these
 * conditions again.
 */
package com.ss.ttvideoengine;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.pandora.common.env.Env;
import com.ss.ttvideoengine.log.AppLogTOBVer2;
import com.ss.ttvideoengine.setting.EngineSettingModel;
import com.ss.ttvideoengine.setting.TTVideoEngineSettingManager;
import com.ss.ttvideoengine.utils.TTVideoEngineLog;

import org.json.JSONArray;

public class InfoWrapper {
    public static String getDeviceID() {
        // AppLog ver2 wins over the common SDK client, so with both present the SDK's device ID is
        // never used.
        if (AppLogTOBVer2.isAppLogVer2Exist()) {
            return AppLogTOBVer2.getDeviceID();
        } else if (InfoWrapper.isCommonSDKExist() && Env.getAppLogClient() != null) {
            return Env.getAppLogClient().getDeviceID();
        } else {
            return "";
        }
    }

    public static String getAppID() {
        if (InfoWrapper.isSetAppInfo()) {
            return String.valueOf(AppInfo.mAppID);
        } else if (InfoWrapper.isCommonSDKExist()) {
            return Env.getAppID();
        } else {
            return "";
        }
    }

    public static String getAppName() {
        if (InfoWrapper.isSetAppInfo()) {
            return AppInfo.mAppName;
        } else if (InfoWrapper.isCommonSDKExist()) {
            return Env.getAppName();
        } else {
            return "";
        }
    }

    public static boolean isSetAppInfo() {
        // An ID of zero or below counts as unset, so getAppID and getAppName fall through to Env
        // or the empty string.
        return AppInfo.mAppID > 0;
    }

    // 基础Setting
    public static boolean getUseHostSelect() {
        // Both checks must pass; without app info the static default is returned even when a
        // manager exists, and the same holds for each setting getter below.
        if (InfoWrapper.isSetAppInfo() &&  TTVideoEngineSettingManager.getInstance(null) != null) {
            return TTVideoEngineSettingManager.getInstance(null).settingModel.mUseHostSelect;
        } else {
            return EngineSettingModel.mUseHostSelect;
        }
    }

    public static JSONArray getTopHostArray() {
        if (InfoWrapper.isSetAppInfo() &&  TTVideoEngineSettingManager.getInstance(null) != null) {
            return TTVideoEngineSettingManager.getInstance(null).settingModel.mVodTopHostArray;
        } else {
            return EngineSettingModel.mVodTopHostArray;
        }
    }

    public static JSONArray getTopHostArrayV2() {
        if (InfoWrapper.isSetAppInfo() &&  TTVideoEngineSettingManager.getInstance(null) != null) {
            return TTVideoEngineSettingManager.getInstance(null).settingModel.mVodTopHostArrayV2;
        } else {
            return EngineSettingModel.mVodTopHostArrayV2;
        }
    }

    public static int getBufferTimeOut() {
        if (InfoWrapper.isSetAppInfo() &&  TTVideoEngineSettingManager.getInstance(null) != null) {
            return TTVideoEngineSettingManager.getInstance(null).settingModel.mBufferTimeOut;
        } else {
            return EngineSettingModel.mBufferTimeOut;
        }
    }

    public static int getHardwareEnable() {
        if (InfoWrapper.isSetAppInfo() &&  TTVideoEngineSettingManager.getInstance(null) != null) {
            return TTVideoEngineSettingManager.getInstance(null).settingModel.mHardwareEnable;
        } else {
            return EngineSettingModel.mHardwareEnable;
        }
    }

    public static int getByteVC1Enable() {
        if (InfoWrapper.isSetAppInfo() &&  TTVideoEngineSettingManager.getInstance(null) != null) {
            return TTVideoEngineSettingManager.getInstance(null).settingModel.mByteVC1Enable;
        } else {
            return EngineSettingModel.mByteVC1Enable;
        }
    }

    // license jar
    public static boolean isCommonSDKExist() {
        // The class load is repeated on every call, and getAppID or getAppName may run it after
        // isSetAppInfo fails.
        boolean isExist = false;
        try {
            // Presence means Env loads under the given plugin name; any Exception is logged at
            // debug level and leaves the result false.
            ZeusTransformUtils.forName("com.pandora.common.env.Env", "com.byted.dpsdklivex");
            isExist = true;
        } catch (Exception e) {
            TTVideoEngineLog.d(e);
        }

        return isExist;
    }

    public static String getLicenseDir() {
        // License paths come only from Env, so without the SDK both getters return an empty
        // string.
        if (InfoWrapper.isCommonSDKExist()) {
            return Env.getLicenseDir();
        } else {
            return "";
        }
    }

    public static String getLicenseFileName() {
        if (InfoWrapper.isCommonSDKExist()) {
            return Env.getLicenseFileName();
        } else {
            return "";
        }
    }

    public static int getEnableExpired() {
        if (InfoWrapper.isSetAppInfo() &&  TTVideoEngineSettingManager.getInstance(null) != null) {
            // The flag is inverted: mLicenseControl 0 gives 1, and any other value, such as 2 or
            // -1, gives 0.
            return (TTVideoEngineSettingManager.getInstance(null).settingModel.mLicenseControl == 0) ? 1 : 0;
        } else {
            return EngineSettingModel.mEnableExpired;
        }
    }

    public static int getModelID() {
        if (InfoWrapper.isCommonSDKExist()) {
        }
        // Returns 0 whether or not the SDK check succeeds.
        return 0;
    }
}
