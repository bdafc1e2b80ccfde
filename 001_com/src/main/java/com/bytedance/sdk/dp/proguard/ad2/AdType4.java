/*
 * A non-live AdWrapper fixed to type 4; only the slot varies, and AdWrapper does all loading.
 */
package com.bytedance.sdk.dp.proguard.ad2;

import com.bytedance.sdk.dp.proguard.ad.AdSlot;
import com.bytedance.sdk.dp.proguard.ad.AdWrapper;

/**
 * Ad type 4 of FeedAdFactory.
 */
public class AdType4 extends AdWrapper {
    public AdType4(AdSlot slot) {
        super(slot, false, 4);
    }
}
