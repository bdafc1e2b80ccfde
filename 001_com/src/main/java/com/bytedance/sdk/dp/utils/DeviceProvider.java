/*
 * Each getter reads one device value straight from the platform: the Android ID from secure
 * settings, IMEI and IMSI from the telephony service, and build, screen size and density data from
 * Build and the context's resources. Any Throwable, such as a SecurityException when a permission
 * is missing, is caught and turned into the fallback.
 */
package com.bytedance.sdk.dp.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Raw device values from Build, Settings and TelephonyManager, below DeviceInfo's privacy checks.
 * Never throws: an unreadable value is null (or 0).
 */
public class DeviceProvider {

    public static String getAndroidId() {
        Context context = InnerManager.getContext();
        if (context == null) {
            return null;
        }
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable e) {
            return null;
        }
    }

    @SuppressWarnings("deprecation")
    public static String getImei() {
        TelephonyManager tm = telephony();
        if (tm == null) {
            return null;
        }
        try {
            return tm.getDeviceId();
        } catch (Throwable e) {
            return null;
        }
    }

    public static String getImsi() {
        TelephonyManager tm = telephony();
        if (tm == null) {
            return null;
        }
        try {
            return tm.getSubscriberId();
        } catch (Throwable e) {
            return null;
        }
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 1 for a phone, 2 for a tablet (large screen layout).
     */
    public static int getDeviceType(Context context) {
        // Without a context the device is taken as a phone.
        if (context == null) {
            return 1;
        }
        try {
            // The masked size is small 1, normal 2, large 3 or xlarge 4; a normal-size phone (2)
            // gives 1 and an xlarge tablet (4) gives 2.
            int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? 2 : 1;
        } catch (Throwable e) {
            return 1;
        }
    }

    /**
     * Returns densityDpi, for example 480 on an xxhdpi screen. 0 means no context or a failed
     * lookup.
     */
    public static int getDpi(Context context) {
        if (context == null) {
            return 0;
        }
        try {
            return context.getResources().getDisplayMetrics().densityDpi;
        } catch (Throwable e) {
            return 0;
        }
    }

    /**
     * Null when there is no SDK context or the lookup fails; getImei and getImsi then return null
     * without touching the service.
     */
    private static TelephonyManager telephony() {
        Context context = InnerManager.getContext();
        if (context == null) {
            return null;
        }
        try {
            return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        } catch (Throwable e) {
            return null;
        }
    }
}
