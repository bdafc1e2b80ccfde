/*
 * Maps an express flag and an integer type code to one concrete AdWrapper built around the given
 * slot, choosing from two separate code tables, one for each family.
 */
package com.bytedance.sdk.dp.proguard.adapter;

import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.proguard.ad.AdSlot;
import com.bytedance.sdk.dp.proguard.ad.AdWrapper;
import com.bytedance.sdk.dp.proguard.ad2.AdType1;
import com.bytedance.sdk.dp.proguard.ad2.AdType2;
import com.bytedance.sdk.dp.proguard.ad2.AdType3;
import com.bytedance.sdk.dp.proguard.ad2.AdType4;
import com.bytedance.sdk.dp.proguard.ad2.AdType5;
import com.bytedance.sdk.dp.proguard.ad2.AdType7;
import com.bytedance.sdk.dp.proguard.ad2.LiveAdType1;
import com.bytedance.sdk.dp.proguard.ad2.LiveAdType2;
import com.bytedance.sdk.dp.proguard.ad2.LiveAdType4;
import com.bytedance.sdk.dp.proguard.ad2.LiveAdType6;
import com.bytedance.sdk.dp.proguard.ad2.LiveAdType7;

public class AdFactory implements com.bytedance.sdk.dp.proguard.ad.AdFactory {

    @Override
    public AdWrapper createAd(boolean isExpress, int type, AdSlot slot, IDPAdListener listener) {
        if (isExpress) {
            if (type == 1) {
                return new LiveAdType1(slot);
            } else if (type == 4) {
                return new LiveAdType4(slot);
            } else if (type == 2) {
                return new LiveAdType2(slot);
            } else if (type == 6) {
                return new LiveAdType6(slot);
            } else if (type == 7) {
                return new LiveAdType7(slot);
            }
        } else {
            if (type == 1) {
                return new AdType1(slot);
            } else if (type == 2) {
                return new AdType2(slot);
            } else if (type == 3) {
                return new AdType3(slot);
            } else if (type == 4) {
                return new AdType4(slot);
            } else if (type == 5) {
                return new AdType5(slot);
            } else if (type == 7) {
                return new AdType7(slot);
            }
        }
        // Callers must handle null here. It is returned for any code outside the chosen family's
        // table, including 0 and negative values.
        return null;
    }

}
