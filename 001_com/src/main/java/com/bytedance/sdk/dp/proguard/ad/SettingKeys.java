/*
 * String constants naming setting keys, grouped by blank lines into section names, fetch and
 * report controls, and host and upload-interval entries.
 */
package com.bytedance.sdk.dp.proguard.ad;

public class SettingKeys {
    /**
     * These fields are public static but not final, so any code can reassign a key, and every
     * later reader then sees the new value.
     */
    public static String settingGeneral = "general";
    public static String settingCustomEvent = "custom_event_settings";
    public static String settingNetworkImageModules = "network_image_modules";
    public static String settingSlardarApi = "slardar_api_settings";
    public static String settingNetwork = "network";
    public static String settingCleanup = "cleanup";
    public static String settingEnableActiveUploadAlog = "enable_active_upload_alog";

    public static String settingFetch = "fetch_setting";
    public static String settingFetchInterval = "fetch_setting_interval";
    public static String settingReport = "report_setting";
    public static String settingEnableEncrypt = "enable_encrypt";

    public static String settingHosts = "hosts";
    public static String settingUploadingInterval = "uploading_interval";
    public static String settingUploadingIntervalBackground = "uploading_interval_background";
}
