/*
 * A non-live AdWrapper fixed to type 1; only the slot varies, and AdWrapper does all loading.
 */
package com.bytedance.sdk.dp.proguard.ad2;

import com.bytedance.sdk.dp.proguard.ad.AdSlot;
import com.bytedance.sdk.dp.proguard.ad.AdWrapper;

/**
 * Ad type 1 of FeedAdFactory.
 */
public class AdType1 extends AdWrapper {
    public AdType1(AdSlot slot) {
        super(slot, false, 1);
    }
}
