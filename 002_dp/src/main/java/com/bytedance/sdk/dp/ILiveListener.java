package com.bytedance.sdk.dp;

/**
 * Result of bringing up the live plugin.
 */
public interface ILiveListener {

    void onLiveInitResult(boolean success);
}
