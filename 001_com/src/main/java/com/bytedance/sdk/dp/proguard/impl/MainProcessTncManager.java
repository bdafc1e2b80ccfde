/*
 * Extends the secondary-process manager so the main process owns the domain config. init wires a
 * ConfigRefreshManager whose callback parses each fetched config, swaps it in, clears host error
 * counts, and persists it under key 1 via TncConfigStore for the other processes. Four strategies
 * share one client that forwards their triggers to refreshConfig(force). Request outcomes are
 * passed to the error and header strategies along with the current config.
 */
package com.bytedance.sdk.dp.proguard.impl;

import android.net.Uri;

import com.bytedance.sdk.adtnc.sdk.bean.TNCRequest;
import com.bytedance.sdk.adtnc.sdk.bean.TNCResponse;
import com.bytedance.sdk.dp.proguard.al.BaseHost;
import com.bytedance.sdk.dp.proguard.callback.ConfigCallback;
import com.bytedance.sdk.dp.proguard.client.TncClient;
import com.bytedance.sdk.dp.proguard.config.HostConfig;
import com.bytedance.sdk.dp.proguard.strategy.InitStrategy;
import com.bytedance.sdk.dp.proguard.strategy.NetErrorStrategy;
import com.bytedance.sdk.dp.proguard.strategy.NetHeaderStrategy;
import com.bytedance.sdk.dp.proguard.strategy.TimerStrategy;
import com.bytedance.sdk.dp.proguard.tnc.ConfigRefreshManager;
import com.bytedance.sdk.dp.proguard.util.TncConfigStore;

import org.json.JSONObject;

/**
 * TNC manager of the main process: besides rewriting hosts it fetches the domain config through
 * {@link ConfigRefreshManager} whenever a strategy asks (start-up, timer/foreground, network
 * errors, the "tnc-cmd" response header) and saves it for the other processes.
 */
public class MainProcessTncManager extends SubProcessTncManager {
    private ConfigRefreshManager refreshManager;
    private NetErrorStrategy netErrorStrategy;
    private NetHeaderStrategy netHeaderStrategy;

    @Override
    public void init(BaseHost baseHost) {
        // super.init reads any previously stored config first, so hosts are rewritten with it
        // until a fresh fetch succeeds.
        super.init(baseHost);
        refreshManager = new ConfigRefreshManager(baseHost).setConfigCallback(new ConfigCallback() {
            @Override
            public void onConfigUpdated(JSONObject config) {
                HostConfig parsed = parseConfig(config);
                // parseConfig returns null only for a null object; the current config and its
                // stored copy are then left as they are.
                if (parsed != null) {
                    hostConfig = parsed;
                    // Error counts gathered under the old config are dropped once the new one
                    // takes effect.
                    hostReplaceManager.clearErrorCounts();
                    TncConfigStore.setConfig(MainProcessTncManager.this.baseHost, 1, config.toString());
                }
            }
        });
        TncClient client = new TncClient() {
            @Override
            public void onStrategyTrigger(boolean force) {
                refreshManager.refreshConfig(force);
            }
        };
        // Only the error and header strategies are kept in fields, because the response callbacks
        // below call them.
        new InitStrategy(baseHost).setClient(client);
        new TimerStrategy(baseHost).setClient(client);
        netErrorStrategy = new NetErrorStrategy(baseHost);
        netErrorStrategy.setClient(client);
        netHeaderStrategy = new NetHeaderStrategy(baseHost);
        netHeaderStrategy.setClient(client);
    }

    @Override
    public String filterUrl(String url) {
        // Overrides the parent so the main process never rereads the store on the 3-minute timer;
        // its in-memory config comes from refreshes.
        return hostReplaceManager.replaceHost(url, hostConfig);
    }

    @Override
    public void onResponse(TNCRequest request, TNCResponse response) {
        super.onResponse(request, response);
        if (request == null || response == null) {
            return;
        }
        // The header probe runs even before any config exists. The error strategy is called only
        // once a config is loaded, in both this method and onError.
        netHeaderStrategy.handleTncProbe(response, hostConfig);
        if (hostConfig != null) {
            Uri uri = Uri.parse(request.getUrl());
            netErrorStrategy.onResponse(response.getHttpCode(), uri.getHost(), uri.getPath(), hostConfig);
        }
    }

    @Override
    public void onError(TNCRequest request, Throwable th) {
        super.onError(request, th);
        if (request != null && hostConfig != null) {
            Uri uri = Uri.parse(request.getUrl());
            netErrorStrategy.onError(uri.getHost(), uri.getPath(), hostConfig);
        }
    }
}
