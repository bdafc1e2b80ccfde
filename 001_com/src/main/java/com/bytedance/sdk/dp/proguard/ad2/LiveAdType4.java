/*
 * An AdWrapper fixed to type 4 with live set to true; only the slot varies, and AdWrapper does all
 * loading.
 */
package com.bytedance.sdk.dp.proguard.ad2;

import com.bytedance.sdk.dp.proguard.ad.AdSlot;
import com.bytedance.sdk.dp.proguard.ad.AdWrapper;

/**
 * Live ad type 4 of FeedAdFactory.
 */
public class LiveAdType4 extends AdWrapper {
    public LiveAdType4(AdSlot slot) {
        super(slot, true, 4);
    }
}
