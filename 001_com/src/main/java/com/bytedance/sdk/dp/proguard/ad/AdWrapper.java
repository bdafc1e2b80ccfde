package com.bytedance.sdk.dp.proguard.ad;

import com.bykv.vk.openvk.TTNtExpressObject;
import com.bykv.vk.openvk.TTVfObject;
import com.bytedance.sdk.dp.proguard.ad2.DrawFeedAdWrapper;
import com.bytedance.sdk.dp.proguard.ad2.ExpressAdWrapper;
import com.bytedance.sdk.dp.proguard.ad2.FeedAdWrapper;
import com.bytedance.sdk.dp.proguard.adapter.ExpressInteractionAd;
import com.bytedance.sdk.dp.proguard.adapter.VideoFeedAd;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the ads of one slot and type through the ad SDK and hands them on as AdData. Made by an
 * AdFactory; the subclasses name the type.
 */
public abstract class AdWrapper {
    public static final int ERROR_NO_SDK = -1;
    public static final int ERROR_NO_AD = -2;

    protected final AdSlot slot;
    private final boolean live;
    private final int adType;

    protected AdWrapper(AdSlot slot, boolean live, int adType) {
        this.slot = slot;
        this.live = live;
        this.adType = adType;
    }

    /**
     * Asks the ad SDK for count ads. The callback gets the SDK's ads wrapped, each carrying the
     * params' item, or the failure; an answer without a usable ad is a failure too.
     */
    public void load(final AdParamsBuilder params, int count, final AdLoader.AdLoadCallback callback) {
        final AdLoader sdk = AdManager.getInstance().getAdLoader();
        if (sdk == null) {
            callback.onAdLoadFailed(ERROR_NO_SDK, "no ad sdk loader");
            return;
        }
        sdk.load(live, adType, slot, params, count, new AdLoader.SdkCallback() {
            @Override
            public void onSuccess(List<?> sdkAds) {
                List<AdData> ads = new ArrayList<>();
                long now = System.currentTimeMillis();
                if (sdkAds != null) {
                    for (Object sdkAd : sdkAds) {
                        AdData ad = wrap(sdkAd, now);
                        if (ad != null) {
                            ad.videoItem = params == null ? null : params.getItem();
                            sdk.bind(sdkAd, ad, slot);
                            ads.add(ad);
                        }
                    }
                }
                if (ads.isEmpty()) {
                    callback.onAdLoadFailed(ERROR_NO_AD, "no ad");
                } else {
                    callback.onAdLoaded(ads);
                }
            }

            @Override
            public void onError(int code, String message) {
                callback.onAdLoadFailed(code, message);
            }
        });
    }

    /** Wraps one ad object of either SDK packaging; null for anything else. */
    static AdData wrap(Object sdkAd, long loadTime) {
        if (sdkAd instanceof TTDrawFeedAd) {
            return new DrawFeedAdWrapper((TTDrawFeedAd) sdkAd, loadTime);
        } else if (sdkAd instanceof TTFeedAd) {
            return new FeedAdWrapper((TTFeedAd) sdkAd, loadTime);
        } else if (sdkAd instanceof TTNativeExpressAd) {
            return new ExpressAdWrapper((TTNativeExpressAd) sdkAd, loadTime);
        } else if (sdkAd instanceof TTVfObject) {
            return new VideoFeedAd((TTVfObject) sdkAd, loadTime);
        } else if (sdkAd instanceof TTNtExpressObject) {
            return new ExpressInteractionAd((TTNtExpressObject) sdkAd, loadTime);
        }
        return null;
    }
}
