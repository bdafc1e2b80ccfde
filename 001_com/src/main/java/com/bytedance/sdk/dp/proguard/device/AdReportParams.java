/*
 * Fills a caller's report map with fields that identify an ad: the ad id, the request id of the
 * loaded ad data and a shortened hash of the video's unique key. Separate helpers add the total or
 * the current play duration. Each method passes its map and ad data through
 * ZeusTransformUtils.wrapperContextForParams first and writes into that result rather than
 * returning anything.
 */
package com.bytedance.sdk.dp.proguard.device;

import android.text.TextUtils;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.ad.AdData;
import com.bytedance.sdk.dp.proguard.ad.AdSlot;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.utils.CryptoUtils;

import java.util.Map;

public class AdReportParams {

    /**
     * Each input is optional: a null slot, null ad data or null video item just leaves its key
     * out, and an empty unique key adds no ad_unique_id.
     */
    public static void addAdParams(Map<String, Object> params, AdSlot adSlot, AdData adData, VideoItem videoItem) {
        Map<String, Object> mapParams = (Map<String, Object>) ZeusTransformUtils.wrapperContextForParams(params, Map.class, "com.byted.dpsdklivex");
        AdData adSDKAd = (AdData) ZeusTransformUtils.wrapperContextForParams(adData, AdData.class, "com.byted.dpsdklivex");
        if (adSlot != null) {
            mapParams.put("ad_id", adSlot.getAdId());
        }
        if (adSDKAd != null) {
            mapParams.put("request_id", adSDKAd.getRequestId());
        }
        if (videoItem != null) {
            String dedupKey = videoItem.getUniqueKey();
            if (!TextUtils.isEmpty(dedupKey)) {
                // the unique id is the hash of the key, cut to at most 16 characters
                String md5Str = CryptoUtils.md5HexOfBytes(CryptoUtils.md5(dedupKey.getBytes()));
                // An MD5 hex string is 32 characters, so this normally keeps the first 16; a
                // shorter or empty result is stored unchanged.
                if (!TextUtils.isEmpty(md5Str) && md5Str.length() > 16) {
                    md5Str = md5Str.substring(0, 16);
                }
                mapParams.put("ad_unique_id", md5Str);
            }
        }
    }

    public static void addAdIdParams(Map<String, Object> params, String adId, AdData adSDKAd) {
        Map<String, Object> mapParams = (Map<String, Object>) ZeusTransformUtils.wrapperContextForParams(params, Map.class, "com.byted.dpsdklivex");
        AdData adSDKAds = (AdData) ZeusTransformUtils.wrapperContextForParams(adSDKAd, AdData.class, "com.byted.dpsdklivex");
        // Unlike addAdParams, this puts ad_id even when adId is null; only request_id depends on
        // the ad data being present.
        mapParams.put("ad_id", adId);
        if (adSDKAds != null) {
            mapParams.put("request_id", adSDKAds.getRequestId());
        }
    }

    /**
     * The duration is stored as a boxed long under its own key and replaces any earlier value, as
     * in putCurrentDuration.
     */
    public static void putTotalDuration(long duration, Map<String, Object> map) {
        Map<String, Object> mapMap = (Map<String, Object>) ZeusTransformUtils.wrapperContextForParams(map, Map.class, "com.byted.dpsdklivex");
        mapMap.put("total_duration", duration);
    }

    public static void putCurrentDuration(long duration, Map<String, Object> map) {
        Map<String, Object> mapMap = (Map<String, Object>) ZeusTransformUtils.wrapperContextForParams(map, Map.class, "com.byted.dpsdklivex");
        mapMap.put("current_duration", duration);
    }
}
