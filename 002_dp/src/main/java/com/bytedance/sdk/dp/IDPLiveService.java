package com.bytedance.sdk.dp;

/**
 * Live service handed to the host by {@link DPSdk#liveService()}; the plugin's live service
 * implements it.
 */
public interface IDPLiveService {

    /**
     * Brings up the live plugin if needed; the listener hears the init result.
     */
    void registerLiveListener(ILiveListener listener);

    boolean isLiveInited();

    void setPersonalRec(boolean personalRec);
}
