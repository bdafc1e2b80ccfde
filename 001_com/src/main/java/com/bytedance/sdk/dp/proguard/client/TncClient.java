package com.bytedance.sdk.dp.proguard.client;

/**
 * Told by a strategy when the TNC config should be fetched.
 */
public interface TncClient {
    void onStrategyTrigger(boolean force);
}
