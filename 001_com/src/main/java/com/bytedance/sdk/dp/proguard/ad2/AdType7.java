/*
 * A non-live AdWrapper fixed to type 7; only the slot varies, and AdWrapper does all loading.
 */
package com.bytedance.sdk.dp.proguard.ad2;

import com.bytedance.sdk.dp.proguard.ad.AdSlot;
import com.bytedance.sdk.dp.proguard.ad.AdWrapper;

/**
 * Ad type 7 of FeedAdFactory.
 */
public class AdType7 extends AdWrapper {
    public AdType7(AdSlot slot) {
        super(slot, false, 7);
    }
}
