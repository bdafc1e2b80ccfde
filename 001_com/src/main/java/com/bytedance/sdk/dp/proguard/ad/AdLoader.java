package com.bytedance.sdk.dp.proguard.ad;

import java.util.List;
import java.util.Map;

/**
 * The ad SDK's entries as the ad layer uses them: a request for a code id answered with the SDK's
 * ad objects or an error, the hook-up of one ad's events, and the extra info the SDK keeps for one
 * of its ad objects. AdManager uses ad2.SdkAdLoader.
 */
public interface AdLoader {

    /**
     * Asks for up to count ads of the given type (see FeedAdFactory) for slot's code id and size.
     * params may be null.
     */
    void load(boolean live, int adType, AdSlot slot, AdParamsBuilder params, int count, SdkCallback callback);

    /** Connects the events of one loaded SDK ad to its wrapper ad and the slot's reporting. */
    void bind(Object sdkAd, AdData ad, AdSlot slot);

    /** Extra info (source, request id, ...) the SDK holds for one of its ad objects, or null. */
    Map<String, Object> getExtraInfo(Object sdkAd);

    /** Answer of the ad SDK to load. */
    interface SdkCallback {
        void onSuccess(List<?> sdkAds);

        void onError(int code, String message);
    }

    /** Answer of AdManager.loadAd: the wrapped ads, or the failure. */
    interface AdLoadCallback {
        void onAdLoaded(List<AdData> ads);

        default void onAdLoadFailed(int code, String message) {
            onAdError(code, message);
        }

        default void onAdError(int code, String message) {
        }
    }
}
