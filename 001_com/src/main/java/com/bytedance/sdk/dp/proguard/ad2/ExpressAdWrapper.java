/*
 * Builds an express-ad wrapper by passing a TTNativeExpressAd through
 * ZeusTransformUtils.wrapperContextForParams with the "com.byted.dpsdklivex" key. The result goes,
 * together with finalTryLoadTime, to DialogExpressAdWrapper. The file also provides
 * EmptyDislikeCallback, an AdData.AdActivityParams whose handlers all do nothing.
 */
package com.bytedance.sdk.dp.proguard.ad2;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.ad.AdData;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

public class ExpressAdWrapper extends DialogExpressAdWrapper {

    public ExpressAdWrapper(TTNativeExpressAd ad, long finalTryLoadTime) {
        super((TTNativeExpressAd) ZeusTransformUtils
                .wrapperContextForParams(ad, TTNativeExpressAd.class, "com.byted.dpsdklivex"), finalTryLoadTime);
    }

    /** Dislike callback that ignores every event. */
    public static class EmptyDislikeCallback implements AdData.AdActivityParams {
        /**
         * An instance serves as a non-null dislike callback whose events have no effect.
         */
        @Override // com.bytedance.sdk.dp.proguard.ad.AdData.AdActivityParams
        public void onShow() {
        }

        @Override // com.bytedance.sdk.dp.proguard.ad.AdData.AdActivityParams
        public void onSelected(int value, String enforce) {
        }

        @Override // com.bytedance.sdk.dp.proguard.ad.AdData.AdActivityParams
        public void onCancel() {
        }

        @Override // com.bytedance.sdk.dp.proguard.ad.AdData.AdActivityParams
        public void onRefuse() {
        }
    }
}
