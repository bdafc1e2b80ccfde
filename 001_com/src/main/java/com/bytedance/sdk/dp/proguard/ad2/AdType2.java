/*
 * A non-live AdWrapper fixed to type 2; only the slot varies, and AdWrapper does all loading.
 */
package com.bytedance.sdk.dp.proguard.ad2;

import com.bytedance.sdk.dp.proguard.ad.AdSlot;
import com.bytedance.sdk.dp.proguard.ad.AdWrapper;

/**
 * Ad type 2 of FeedAdFactory.
 */
public class AdType2 extends AdWrapper {
    public AdType2(AdSlot slot) {
        super(slot, false, 2);
    }
}
