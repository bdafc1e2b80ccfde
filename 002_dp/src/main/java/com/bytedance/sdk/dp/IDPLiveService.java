package com.bytedance.sdk.dp;

/**
 * Live service handed to the host by {@link DPSdk#liveService()}; the plugin's live service
 * implements it.
 */
public interface IDPLiveService {
}
