/*
 * Loads ads through the SDK's TTAdNative and turns its load and interaction callbacks into the ad
 * layer's callbacks. load builds one SDK request from the slot's code id, size and the requested
 * count, then hands the SDK's ad list to the SdkCallback. getExtraInfo and bind later receive
 * entries of that list back as plain Objects. bind both installs the interaction listener and
 * starts rendering, so show, click and render events reach the wrapper only for ads passed through
 * bind. buildAdMap builds the map that the developer listener receives.
 */
package com.bytedance.sdk.dp.proguard.ad2;

import android.view.View;

import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.proguard.ad.AdData;
import com.bytedance.sdk.dp.proguard.ad.AdLoader;
import com.bytedance.sdk.dp.proguard.ad.AdManager;
import com.bytedance.sdk.dp.proguard.ad.AdParamsBuilder;
import com.bytedance.sdk.dp.proguard.ad.AdReporter;
import com.bytedance.sdk.dp.proguard.ad.AdSlot;
import com.bytedance.sdk.dp.proguard.ad.AdWrapper;
import com.bytedance.sdk.dp.proguard.device.AdReportParams;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ad layer's loader over the ad SDK's entry: type 4 (native draw) is asked for as the SDK's draw
 * feed ads, every other type as express ads, which the SDK renders at the slot's size. The views of
 * express ads are the SDK's own, so their show and click are reported here: AdReporter, the slot's
 * developer listener, then the wrapper's listener.
 */
public class SdkAdLoader implements AdLoader {

    @Override
    public void load(boolean live, int adType, AdSlot slot, AdParamsBuilder params, int count, final SdkCallback callback) {
        TTAdManager manager = TTAdSdk.getAdManager();
        // A null manager ends the load with ERROR_NO_SDK; the callback is told synchronously,
        // before load returns, and no request is built.
        if (manager == null) {
            callback.onError(AdWrapper.ERROR_NO_SDK, "ad sdk not initialised");
            return;
        }
        // A new TTAdNative is created on every load, from the SDK's stored context rather than one
        // passed in by the caller.
        TTAdNative adNative = manager.createAdNative(InnerManager.getContext());
        // The SDK's AdSlot is written out in full because the ad layer's own AdSlot is imported
        // under the same simple name; both branches below send this same request, including the
        // accepted express size.
        com.bytedance.sdk.openadsdk.AdSlot request = new com.bytedance.sdk.openadsdk.AdSlot.Builder()
                .setCodeId(slot.getCodeId())
                .setAdCount(count)
                .setExpressViewAcceptedSize(slot.getWidth(), slot.getHeight())
                .build();
        // Only the value 4 takes the draw feed path; any other value, including ones no caller
        // uses, loads express ads.
        if (adType == 4) {
            adNative.loadDrawFeedAd(request, new TTAdNative.DrawFeedAdListener() {
                @Override
                public void onError(int code, String message) {
                    // SDK errors are passed on with the SDK's own code and message, unchanged.
                    callback.onError(code, message);
                }

                @Override
                public void onDrawFeedAdLoad(List<TTDrawFeedAd> ads) {
                    // The SDK's list is handed over as is, so the callback receives TTDrawFeedAd
                    // objects here and TTNativeExpressAd objects in the other branch.
                    callback.onSuccess(ads);
                }
            });
        } else {
            adNative.loadNativeExpressAd(request, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    callback.onError(code, message);
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    callback.onSuccess(ads);
                }
            });
        }
    }

    @Override
    public Map<String, Object> getExtraInfo(Object sdkAd) {
        // An object of neither type, including null, fails both instanceof tests and yields null
        // rather than an empty map.
        if (sdkAd instanceof TTNativeAd) {
            return ((TTNativeAd) sdkAd).getMediaExtraInfo();
        } else if (sdkAd instanceof TTNativeExpressAd) {
            return ((TTNativeExpressAd) sdkAd).getMediaExtraInfo();
        }
        return null;
    }

    @Override
    public void bind(Object sdkAd, AdData ad, final AdSlot slot) {
        // Draw feed ads, and any AdData other than NativeExpressAdWrapper, return here, so no
        // listener is set and render() is not called for them.
        if (!(sdkAd instanceof TTNativeExpressAd) || !(ad instanceof NativeExpressAdWrapper)) {
            return;
        }
        final NativeExpressAdWrapper wrapper = (NativeExpressAdWrapper) ad;
        TTNativeExpressAd expressAd = (TTNativeExpressAd) sdkAd;
        expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view) {
                // The map passed to the developer listener is rebuilt on every show or click, so
                // it reflects the ad's extra info at event time.
                AdReporter.getInstance().reportClick(slot);
                // The developer listener is looked up by slot key when the event fires, not when
                // bind runs, so a listener registered after bind is still called.
                IDPAdListener listener = AdManager.getInstance().listenerMap.get(slot.getKey());
                if (listener != null) {
                    listener.onDPAdClicked(buildAdMap(slot, wrapper));
                }
                wrapper.getProxyListener().onAdClicked(view, wrapper);
            }

            @Override
            public void onAdShow(View view) {
                AdReporter.getInstance().reportShow(slot);
                IDPAdListener listener = AdManager.getInstance().listenerMap.get(slot.getKey());
                if (listener != null) {
                    listener.onDPAdShow(buildAdMap(slot, wrapper));
                }
                wrapper.getProxyListener().onAdShow(view, wrapper);
            }

            // Render results go only to the wrapper's proxy listener, with no report and no
            // developer callback; the message and code are passed in the proxy's argument order.
            @Override
            public void onRenderFail(View view, String message, int code) {
                wrapper.getProxyListener().onRenderFail(wrapper, message, code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                wrapper.getProxyListener().onRenderSuccess(wrapper, width, height);
            }
        });
        // Rendering starts only after the listener is set, so a render success or failure reaches
        // the wrapper.
        expressAd.render();
    }

    /**
     * Starts from the report params for the slot, the ad and its video item, then copies in the
     * ad's extra info; on a key clash the extra info wins because putAll runs last.
     */
    private static Map<String, Object> buildAdMap(AdSlot slot, AdData ad) {
        Map<String, Object> map = new HashMap<>();
        AdReportParams.addAdParams(map, slot, ad, ad.getVideoItem());
        Map<String, Object> extra = ad.getExtraInfo();
        if (extra != null) {
            map.putAll(extra);
        }
        return map;
    }
}
