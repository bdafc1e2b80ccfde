package com.bytedance.sdk.dp.ad;

/**
 * The ad SDK's plugin loader, as the SDK uses it.
 */
public interface AdManagerAdpater {

    void register(IPluginListener listener);
}
