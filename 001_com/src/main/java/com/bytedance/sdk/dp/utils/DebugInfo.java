/*
 * Builds a multi-line text of the package name, app version, Android release and API level, device
 * maker and model, and the configured app id and partner. Without an SDK context the package
 * prints as null.
 */
package com.bytedance.sdk.dp.utils;

import android.content.Context;
import android.os.Build;

import com.bytedance.sdk.dp.core.DevInfo;

/**
 * Diagnostic text appended to init errors.
 */
public class DebugInfo {

    public static String dump() {
        Context context = InnerManager.getContext();
        return "package: " + (context == null ? null : context.getPackageName())
                + "\napp version: " + CommonUtils.getVersionName()
                + "\nandroid: " + Build.VERSION.RELEASE + " (api " + Build.VERSION.SDK_INT + ")"
                + "\ndevice: " + Build.MANUFACTURER + " " + Build.MODEL
                + "\napp_id: " + DevInfo.sAppId + ", partner: " + DevInfo.sPartner;
    }
}
