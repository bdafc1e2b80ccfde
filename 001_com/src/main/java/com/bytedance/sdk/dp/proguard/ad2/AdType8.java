/*
 * A non-live AdWrapper fixed to type 8; only the slot varies, and AdWrapper does all loading.
 */
package com.bytedance.sdk.dp.proguard.ad2;

import com.bytedance.sdk.dp.proguard.ad.AdSlot;
import com.bytedance.sdk.dp.proguard.ad.AdWrapper;

/**
 * Ad type 8 of FeedAdFactory.
 */
public class AdType8 extends AdWrapper {
    public AdType8(AdSlot slot) {
        super(slot, false, 8);
    }
}
