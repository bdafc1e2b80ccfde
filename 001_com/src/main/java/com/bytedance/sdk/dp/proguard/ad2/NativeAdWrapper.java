/*
 * Minimal ExpressAdBase over a TTNativeAd, created by FeedAdWrapper's interaction callbacks; only
 * source and extra info are overridden, both delegated to AdInfoHelper with the wrapped ad.
 */
package com.bytedance.sdk.dp.proguard.ad2;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.ad.ExpressAdBase;
import com.bytedance.sdk.openadsdk.TTNativeAd;

import java.util.Map;

class NativeAdWrapper extends ExpressAdBase {

    private TTNativeAd ad;

    NativeAdWrapper(TTNativeAd ad) {
        this.ad = (TTNativeAd) ZeusTransformUtils.wrapperContextForParams(ad, TTNativeAd.class, "com.byted.dpsdklivex");
    }

    @Override
    public String getSource() {
        return AdInfoHelper.getSource(ad);
    }

    @Override
    public Map<String, Object> getExtraInfo() {
        return AdInfoHelper.getExtraInfo(ad);
    }
}
