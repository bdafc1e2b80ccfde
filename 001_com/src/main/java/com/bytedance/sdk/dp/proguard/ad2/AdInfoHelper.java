package com.bytedance.sdk.dp.proguard.ad2;

import com.bytedance.sdk.dp.proguard.ad.AdLoader;
import com.bytedance.sdk.dp.proguard.ad.AdManager;

import java.util.Map;

/**
 * Reads the extra info the ad SDK keeps for one of its ad objects (either packaging), and the
 * ad's source from it. Null when the SDK has none.
 */
public class AdInfoHelper {

    public static Map<String, Object> getExtraInfo(Object sdkAd) {
        AdLoader sdk = AdManager.getInstance().getAdLoader();
        return sdk == null || sdkAd == null ? null : sdk.getExtraInfo(sdkAd);
    }

    public static String getSource(Object sdkAd) {
        Map<String, Object> extra = getExtraInfo(sdkAd);
        Object source = extra == null ? null : extra.get("source");
        return source == null ? null : String.valueOf(source);
    }
}
