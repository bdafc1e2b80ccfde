package com.bytedance.sdk.dp.proguard.ad;

import com.bytedance.sdk.dp.IDPAdListener;

/**
 * Makes the loader for one ad type (see ad2.FeedAdFactory); null for an unknown type.
 */
public interface AdFactory {
    AdWrapper createAd(boolean isLive, int adType, AdSlot adSlot, IDPAdListener adListener);
}
