/*
 * An AdWrapper fixed to type 1 with live set to true; only the slot varies, and AdWrapper does all
 * loading.
 */
package com.bytedance.sdk.dp.proguard.ad2;

import com.bytedance.sdk.dp.proguard.ad.AdSlot;
import com.bytedance.sdk.dp.proguard.ad.AdWrapper;

/**
 * Live ad type 1 of FeedAdFactory.
 */
public class LiveAdType1 extends AdWrapper {
    public LiveAdType1(AdSlot slot) {
        super(slot, true, 1);
    }
}
