/*
 * An AdWrapper fixed to type 6 with live set to true; only the slot varies, and AdWrapper does all
 * loading.
 */
package com.bytedance.sdk.dp.proguard.ad2;

import com.bytedance.sdk.dp.proguard.ad.AdSlot;
import com.bytedance.sdk.dp.proguard.ad.AdWrapper;

/**
 * Live ad type 6 of FeedAdFactory.
 */
public class LiveAdType6 extends AdWrapper {
    public LiveAdType6(AdSlot slot) {
        super(slot, true, 6);
    }
}
