/*
 * Handles click and show events for an ad on a NewsDetailPage. Each event is counted through the
 * AdReporter singleton with the page's firstAdRequest. When the page's detail params carry an ad
 * listener, the event is also passed to it as a map of ad_id, request_id and the extra entries
 * given at construction. Clicks on the ad body and on its button both end in onDPAdClicked.
 */
package com.bytedance.sdk.dp.host.core.bunewsdetail;

import android.view.View;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.ad.AdData;
import com.bytedance.sdk.dp.proguard.ad.AdReporter;

import java.util.HashMap;
import java.util.Map;

class NewsDetailPage$9 implements AdData.InteractionListener {
    final NewsDetailPage owner;
    /**
     * May be null. When set, its entries are added last and replace ad_id or request_id if they
     * use the same keys.
     */
    final Map<String, Object> extraParams;

    NewsDetailPage$9(NewsDetailPage this$0, Map<String, Object> extra) {
        this.owner = this$0;
        this.extraParams = (Map) ZeusTransformUtils.wrapperContextForParams(extra, Map.class, "com.byted.dpsdklivex");
    }

    @Override
    public void onAdClicked(View view, AdData adData) {
        AdReporter.getInstance().reportClick(owner.firstAdRequest);
        if (owner.detailParams != null && owner.detailParams.params != null && owner.detailParams.params.mAdListener != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("ad_id", owner.firstAdCodeId);
            // The AdData is read for its request id only inside the guarded block, so when no
            // listener is present it is not touched.
            map.put("request_id", ((AdData) ZeusTransformUtils.wrapperContextForParams(adData, AdData.class, "com.byted.dpsdklivex")).getRequestId());
            if (extraParams != null) {
                map.putAll(extraParams);
            }
            owner.detailParams.params.mAdListener.onDPAdClicked(map);
        }
    }

    @Override
    public void onAdButtonClicked(View view, AdData adData) {
        // Same as onAdClicked: a button tap is counted as a plain click, both by the reporter and
        // by the listener.
        AdReporter.getInstance().reportClick(owner.firstAdRequest);
        if (owner.detailParams != null && owner.detailParams.params != null && owner.detailParams.params.mAdListener != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("ad_id", owner.firstAdCodeId);
            map.put("request_id", ((AdData) ZeusTransformUtils.wrapperContextForParams(adData, AdData.class, "com.byted.dpsdklivex")).getRequestId());
            if (extraParams != null) {
                map.putAll(extraParams);
            }
            owner.detailParams.params.mAdListener.onDPAdClicked(map);
        }
    }

    @Override
    public void onAdShow(AdData adData) {
        // Shows go through reportShow, the only reporter call here that is not reportClick, and
        // reach the listener as onDPAdShow.
        AdReporter.getInstance().reportShow(owner.firstAdRequest);
        if (owner.detailParams != null && owner.detailParams.params != null && owner.detailParams.params.mAdListener != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("ad_id", owner.firstAdCodeId);
            map.put("request_id", ((AdData) ZeusTransformUtils.wrapperContextForParams(adData, AdData.class, "com.byted.dpsdklivex")).getRequestId());
            if (extraParams != null) {
                map.putAll(extraParams);
            }
            owner.detailParams.params.mAdListener.onDPAdShow(map);
        }
    }
}
