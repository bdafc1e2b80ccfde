package com.bytedance.sdk.dp.proguard.adapter;

import com.bykv.vk.openvk.TTNtExpressObject;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.ad.ExpressAdBase;

/**
 * Holds an express interstitial object of the renamed SDK packaging and its ad id; subclasses show
 * and dismiss it.
 */
public abstract class BaseInteractionAd extends ExpressAdBase {

    protected TTNtExpressObject expressAd;

    private long loadTime;

    public BaseInteractionAd(TTNtExpressObject expressAd, long loadTime) {
        this.expressAd = (TTNtExpressObject) ZeusTransformUtils.wrapperContextForParams(expressAd, TTNtExpressObject.class, "com.byted.dpsdklivex");
        this.loadTime = loadTime;
    }

    @Override
    public long getAdId() {
        return loadTime;
    }
}
