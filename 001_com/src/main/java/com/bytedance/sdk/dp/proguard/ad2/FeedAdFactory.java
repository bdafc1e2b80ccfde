/*
 * Builds the ad wrapper that matches a live flag and an integer ad type, passing the slot to its
 * constructor. Non-live ads accept types 1, 2, 3, 4, 5, 7 and 8. Live ads accept types 1, 2, 4, 6
 * and 7.
 */
package com.bytedance.sdk.dp.proguard.ad2;

import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.proguard.ad.AdFactory;
import com.bytedance.sdk.dp.proguard.ad.AdSlot;
import com.bytedance.sdk.dp.proguard.ad.AdWrapper;

public class FeedAdFactory implements AdFactory {

    @Override
    public AdWrapper createAd(boolean isLive, int adType, AdSlot adSlot, IDPAdListener adListener) {
        if (!isLive) {
            if (adType == 1) {
                return new AdType1(adSlot);
            } else if (adType == 2) {
                return new AdType2(adSlot);
            } else if (adType == 3) {
                return new AdType3(adSlot);
            } else if (adType == 4) {
                return new AdType4(adSlot);
            } else if (adType == 5) {
                return new AdType5(adSlot);
            } else if (adType == 7) {
                return new AdType7(adSlot);
            } else if (adType == 8) {
                return new AdType8(adSlot);
            }
        } else {
            if (adType == 1) {
                return new LiveAdType1(adSlot);
            } else if (adType == 4) {
                return new LiveAdType4(adSlot);
            } else if (adType == 2) {
                return new LiveAdType2(adSlot);
            } else if (adType == 6) {
                return new LiveAdType6(adSlot);
            } else if (adType == 7) {
                return new LiveAdType7(adSlot);
            }
        }
        // Any other combination returns null, for example non-live type 6 or live type 3, so
        // callers must check the result.
        return null;
    }
}
