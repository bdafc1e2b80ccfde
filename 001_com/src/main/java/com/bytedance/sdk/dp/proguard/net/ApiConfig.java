package com.bytedance.sdk.dp.proguard.net;

import android.text.TextUtils;

import com.bytedance.sdk.dp.proguard.host.HostConfig;

/**
 * API base URL: the configured host, else the default one (same value as ApiUrls uses).
 */
public class ApiConfig {

    public static String getBaseUrl() {
        String host = HostConfig.INSTANCE.getHost();
        return TextUtils.isEmpty(host) ? "https://api.example" : host;
    }
}
