package com.bytedance.sdk.dp.proguard.host;

import com.bytedance.sdk.dp.proguard.as.ConfigManager;
import com.bytedance.sdk.dp.proguard.as.DynamicModel;

/**
 * Base URL of the content API: the host set here, else the config file's api_host; null when
 * neither is set (callers then use their default host).
 */
public enum HostConfig {
    INSTANCE;

    private volatile String host;

    public String getHost() {
        if (host != null && host.length() > 0) {
            return host;
        }
        DynamicModel config = ConfigManager.getInstance().getConfig();
        return config == null ? null : config.apiHost;
    }

    public void setHost(String host) {
        this.host = host;
    }
}
