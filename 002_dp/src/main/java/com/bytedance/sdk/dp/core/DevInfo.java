/*
 * Keeps process-wide settings in plain static fields that init code assigns and any SDK class can
 * read. None of them is final or volatile, and each starts at its Java default (false, null or 0)
 * until assigned.
 */
package com.bytedance.sdk.dp.core;

import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.DPUser;
import com.bytedance.sdk.dp.IDPPrivacyController;
import com.bytedance.sdk.dp.IDPToastController;

/**
 * Process-wide developer settings, copied from the config file and {@link DPSdkConfig} at init.
 */
public final class DevInfo {

    public static boolean sIsDebug;
    public static boolean sDisableABTest;
    public static boolean sIsNewUser;

    public static String sAppId;
    public static String sPartner;
    public static String sSecureKey;
    public static String sOldPartner;
    public static String sOldUUID;
    public static String sContentUUID;

    public static int sImageCacheSize;
    public static int sAliveSeconds;
    public static int sInterestType;

    public static DPSdkConfig.InitListener sInitListener;
    public static IDPPrivacyController sPrivacyController;
    public static IDPToastController sToastController;
    public static DPSdkConfig.LiveConfig sLiveConfig;
    public static DPSdkConfig.LuckConfig sLuckConfig;
    public static DPUser sLuckUser;

    /**
     * An anonymous subclass with no overrides, so it allows every identifier and returns null for
     * each value.
     */
    private static final IDPPrivacyController DEFAULT_PRIVACY_CONTROLLER = new IDPPrivacyController() {
    };

    private DevInfo() {
    }

    /**
     * @return the host's privacy controller, or one that allows everything when none was given
     */
    public static IDPPrivacyController getPrivacyController() {
        // Reads the field once into a local so the null check and the return use the same value.
        IDPPrivacyController controller = sPrivacyController;
        return controller != null ? controller : DEFAULT_PRIVACY_CONTROLLER;
    }
}
