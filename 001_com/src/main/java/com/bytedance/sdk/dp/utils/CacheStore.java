package com.bytedance.sdk.dp.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Owner of the SDK's stores: the default cache (ids, feed caches), the downloaded settings, the
 * token and the guide state (whose older copy lives in the SharedPreferences "dpsdk_guide").
 */
public class CacheStore {

    private static final String STORE_DEFAULT = "dpsdk_cache";
    private static final String STORE_SETTING = "dpsdk_setting";
    private static final String STORE_TOKEN = "dpsdk_token";
    private static final String STORE_GUIDE = "dpsdk_guide";

    public static PrefStore getInstance() {
        return PrefStore.open(STORE_DEFAULT);
    }

    public static PrefStore getSettingStore() {
        return PrefStore.open(STORE_SETTING);
    }

    public static PrefStore getTokenStore() {
        return PrefStore.open(STORE_TOKEN);
    }

    public static PrefStore getGuideStore() {
        return PrefStore.open(STORE_GUIDE);
    }

    /**
     * After repeated SDK crashes the downloaded settings are dropped (keys of SettingCache), so the
     * next start runs on defaults until fresh settings arrive.
     */
    public static void onRepeatedCrash() {
        PrefStore settings = getSettingStore();
        settings.putString("cfg_data", null);
        settings.putString("update_time", null);
    }

    /**
     * The guide data still has to be copied when the old SharedPreferences file holds entries.
     */
    public static boolean shouldCopySpData() {
        SharedPreferences sp = oldGuidePrefs();
        return sp != null && !sp.getAll().isEmpty();
    }

    /**
     * The data now lives in NativeKV, so the old SharedPreferences copy is cleared.
     */
    public static void markSpCopied() {
        SharedPreferences sp = oldGuidePrefs();
        if (sp != null) {
            sp.edit().clear().apply();
        }
    }

    private static SharedPreferences oldGuidePrefs() {
        Context context = InnerManager.getContext();
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(STORE_GUIDE, Context.MODE_PRIVATE);
    }
}
