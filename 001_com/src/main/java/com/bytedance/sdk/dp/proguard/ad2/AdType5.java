/*
 * A non-live AdWrapper fixed to type 5; only the slot varies, and AdWrapper does all loading.
 */
package com.bytedance.sdk.dp.proguard.ad2;

import com.bytedance.sdk.dp.proguard.ad.AdSlot;
import com.bytedance.sdk.dp.proguard.ad.AdWrapper;

/**
 * Ad type 5 of FeedAdFactory.
 */
public class AdType5 extends AdWrapper {
    public AdType5(AdSlot slot) {
        super(slot, false, 5);
    }
}
