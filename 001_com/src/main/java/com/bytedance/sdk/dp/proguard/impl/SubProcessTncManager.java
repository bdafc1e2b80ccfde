/*
 * Rewrites request hosts in a secondary process using the domain config the main process
 * persisted. init and filterUrl read that config from TncConfigStore, and the response callbacks
 * report per-host success or failure to the HostReplaceManager. parseConfig turns the config JSON
 * into a HostConfig, and the main-process subclass reuses it for freshly fetched replies.
 * hostConfig stays null while nothing usable is stored and is passed to replaceHost as it is.
 */
package com.bytedance.sdk.dp.proguard.impl;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.bytedance.sdk.adtnc.sdk.bean.TNCRequest;
import com.bytedance.sdk.adtnc.sdk.bean.TNCResponse;
import com.bytedance.sdk.dp.proguard.al.BaseHost;
import com.bytedance.sdk.dp.proguard.api.TncManager;
import com.bytedance.sdk.dp.proguard.config.HostConfig;
import com.bytedance.sdk.dp.proguard.tnc.HostReplaceManager;
import com.bytedance.sdk.dp.proguard.util.TncConfigStore;
import com.bytedance.sdk.dp.proguard.util.TncLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * TNC manager of a secondary process: it never fetches the domain config itself but reads the one
 * the main process saved (re-read at most every 3 minutes) and rewrites request hosts with it.
 */
public class SubProcessTncManager extends TncManager {
    /**
     * 180000 ms is 3 minutes, measured on elapsedRealtime, so time spent in device sleep counts
     * and wall-clock changes do not.
     */
    private static final long STORE_READ_INTERVAL = 180000L;

    protected BaseHost baseHost;
    protected final HostReplaceManager hostReplaceManager = new HostReplaceManager();
    protected HostConfig hostConfig;
    /**
     * Set before every read attempt, even an empty or failed one, so a missing store is retried at
     * most every 3 minutes instead of on every URL.
     */
    private long storeReadTime;

    @Override
    public void init(BaseHost baseHost) {
        this.baseHost = baseHost;
        readStoredConfig();
    }

    @Override
    public String filterUrl(String url) {
        // For example, after a read at t=0, a URL filtered at t=179999 uses the held config; at
        // t=180001 the store is reread first.
        if (SystemClock.elapsedRealtime() - storeReadTime > STORE_READ_INTERVAL) {
            readStoredConfig();
        }
        return hostReplaceManager.replaceHost(url, hostConfig);
    }

    @Override
    public void onResponse(TNCRequest request, TNCResponse response) {
        // Only OK responses are reported as successes; other codes are ignored here.
        if (request != null && response != null && response.isHttpRespCodeOk()) {
            hostReplaceManager.onNetSuccess(Uri.parse(request.getUrl()).getHost());
        }
    }

    @Override
    public void onError(TNCRequest request, Throwable th) {
        if (request != null) {
            // The error is reported with the current config, which may still be null.
            hostReplaceManager.onNetError(Uri.parse(request.getUrl()).getHost(), hostConfig);
        }
    }

    protected void readStoredConfig() {
        storeReadTime = SystemClock.elapsedRealtime();
        String stored = TncConfigStore.getConfig(baseHost, 1);
        if (TextUtils.isEmpty(stored)) {
            return;
        }
        try {
            HostConfig config = parseConfig(new JSONObject(stored));
            if (config != null) {
                // Empty data or a parse failure keeps the last good config instead of clearing it.
                hostConfig = config;
            }
        } catch (Throwable t) {
            TncLog.logError("SubProcessTncManager", "readStoredConfig", "bad stored config", t);
        }
    }

    /**
     * Reads a domain config reply ({"message":"success","data":{...}}, or the data object alone):
     * "host_replace_map" (host to replacement host) and the thresholds "error_count_threshold",
     * "error_key_threshold", "error_path_threshold", "resp_error_count_threshold",
     * "resp_key_threshold", "resp_path_threshold". Missing thresholds keep HostConfig's values.
     */
    static HostConfig parseConfig(JSONObject json) {
        if (json == null) {
            return null;
        }
        // Accepts both the wrapped reply and the bare data object; the "message" value is never
        // checked.
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            data = json;
        }
        HostConfig config = new HostConfig();
        // Each default is the value a fresh HostConfig already holds, so an absent or non-numeric
        // key keeps it.
        config.errorCountThreshold = data.optInt("error_count_threshold", config.errorCountThreshold);
        config.errorKeyThreshold = data.optInt("error_key_threshold", config.errorKeyThreshold);
        config.errorPathThreshold = data.optInt("error_path_threshold", config.errorPathThreshold);
        config.respErrorCountThreshold = data.optInt("resp_error_count_threshold", config.respErrorCountThreshold);
        config.respKeyThreshold = data.optInt("resp_key_threshold", config.respKeyThreshold);
        config.respPathThreshold = data.optInt("resp_path_threshold", config.respPathThreshold);
        JSONObject hosts = data.optJSONObject("host_replace_map");
        if (hosts != null) {
            Map<String, String> map = new HashMap<>();
            Iterator<String> keys = hosts.keys();
            while (keys.hasNext()) {
                String host = keys.next();
                String target = hosts.optString(host);
                // Entries whose value is an empty string are skipped, so a host is never mapped to
                // an empty replacement.
                if (!TextUtils.isEmpty(target)) {
                    map.put(host, target);
                }
            }
            // Without host_replace_map, the HostConfig's own initial map is kept.
            config.hostReplaceMap = map;
        }
        return config;
    }
}
