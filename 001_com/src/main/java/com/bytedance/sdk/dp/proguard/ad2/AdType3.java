/*
 * A non-live AdWrapper fixed to type 3; only the slot varies, and AdWrapper does all loading.
 */
package com.bytedance.sdk.dp.proguard.ad2;

import com.bytedance.sdk.dp.proguard.ad.AdSlot;
import com.bytedance.sdk.dp.proguard.ad.AdWrapper;

/**
 * Ad type 3 of FeedAdFactory.
 */
public class AdType3 extends AdWrapper {
    public AdType3(AdSlot slot) {
        super(slot, false, 3);
    }
}
