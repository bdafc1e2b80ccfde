package com.bytedance.sdk.dp.host.act;

/**
 * Told by {@link NetworkMonitor} when the network type changes (NetworkUtils codes: 0 none, 1 Wi-Fi,
 * other values mobile).
 */
public interface NetworkChangeListener {
    void onNetworkChanged(int newType, int oldType);
}
