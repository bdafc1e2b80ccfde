/*
 * An AdWrapper fixed to type 7 with live set to true; only the slot varies, and AdWrapper does all
 * loading.
 */
package com.bytedance.sdk.dp.proguard.ad2;

import com.bytedance.sdk.dp.proguard.ad.AdSlot;
import com.bytedance.sdk.dp.proguard.ad.AdWrapper;

/**
 * Live ad type 7 of FeedAdFactory.
 */
public class LiveAdType7 extends AdWrapper {
    public LiveAdType7(AdSlot slot) {
        super(slot, true, 7);
    }
}
