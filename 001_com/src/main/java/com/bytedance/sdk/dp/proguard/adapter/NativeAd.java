/*
 * Wraps a TTNtObject, the kind handed to the click and show callbacks of VideoFeedAd, as an
 * ExpressAdBase. It passes the object through ZeusTransformUtils on construction and answers
 * source and extra info through AdInfoHelper.
 */
package com.bytedance.sdk.dp.proguard.adapter;

import com.bykv.vk.openvk.TTNtObject;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.ad.ExpressAdBase;
import com.bytedance.sdk.dp.proguard.ad2.AdInfoHelper;

import java.util.Map;

class NativeAd extends ExpressAdBase {

    private TTNtObject ad;

    NativeAd(TTNtObject ad) {
        this.ad = (TTNtObject) ZeusTransformUtils.wrapperContextForParams(ad, TTNtObject.class, "com.byted.dpsdklivex");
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
