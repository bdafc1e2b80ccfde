/*
 * Extends FeedAdWrapper for a TTDrawFeedAd, adding forwarding of draw-video clicks and a dislike
 * dialog. The constructor passes the ad through ZeusTransformUtils.wrapperContextForParams and
 * gives the result to the superclass along with finalTryLoadTime. It then makes a second, separate
 * call with the same arguments for its own drawFeedAd field. setDrawVideoListener installs a
 * listener that relays retry and click events to the caller. showDislikeDialog gets the ad's
 * dislike dialog for an activity, attaches a callback that relays every dislike event, and then
 * shows the dialog.
 */
package com.bytedance.sdk.dp.proguard.ad2;

import android.app.Activity;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.ad.AdData;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;

public class DrawFeedAdWrapper extends FeedAdWrapper {
    private TTDrawFeedAd drawFeedAd;

    public DrawFeedAdWrapper(TTDrawFeedAd ad, long finalTryLoadTime) {
        super((TTDrawFeedAd) ZeusTransformUtils
                .wrapperContextForParams(ad, TTDrawFeedAd.class, "com.byted.dpsdklivex"), finalTryLoadTime);
        // The field keeps the result of this separate call rather than the value handed to the
        // superclass; the methods below use only this field.
        this.drawFeedAd = (TTDrawFeedAd) ZeusTransformUtils
                .wrapperContextForParams(ad, TTDrawFeedAd.class, "com.byted.dpsdklivex");
    }

    @Override
    public void setDrawVideoListener(AdData.DrawClickListener listener) {
        AdData.DrawClickListener listener2 = (AdData.DrawClickListener) ZeusTransformUtils
                .wrapperContextForParams(listener,
                AdData.DrawClickListener.class, "com.byted.dpsdklivex");
        // If either the ad or the caller's listener is null, nothing is registered with the ad.
        if (this.drawFeedAd != null && listener2 != null) {
            this.drawFeedAd.setDrawVideoListener(new TTDrawFeedAd.DrawVideoListener() {
                @Override // com.bytedance.sdk.openadsdk.TTDrawFeedAd.DrawVideoListener
                public void onClickRetry() {
                    listener2.onClickRetry();
                }

                @Override // com.bytedance.sdk.openadsdk.TTDrawFeedAd.DrawVideoListener
                public void onClick() {
                    listener2.onClick();
                }
            });
        }
    }

    @Override
    public void showDislikeDialog(Activity mDrawAdActivity, AdData.AdActivityParams dislikeCallback) {
        Activity activity = (Activity) ZeusTransformUtils
                .wrapperContextForParams(mDrawAdActivity, Activity.class, "com.byted.dpsdklivex");
        // This is final so the anonymous callback can capture it. Its null check is repeated
        // inside each event, so the dialog can still be shown when no callback was given.
        final AdData.AdActivityParams callback = (AdData.AdActivityParams) ZeusTransformUtils
                .wrapperContextForParams(dislikeCallback, AdData.AdActivityParams.class, "com.byted.dpsdklivex");
        // Both arguments are already wrapped at this point, but without an ad there is no dialog
        // to fetch.
        if (this.drawFeedAd == null) {
            return;
        }
        TTAdDislike dislike = this.drawFeedAd.getDislikeDialog(activity);
        // A null dialog means nothing is shown, and the callback is never called.
        if (dislike != null) {
            dislike.setDislikeInteractionCallback(new TTAdDislike.DislikeInteractionCallback() {
                @Override // com.bytedance.sdk.openadsdk.TTAdDislike.DislikeInteractionCallback
                public void onShow() {
                    if (callback != null) {
                        callback.onShow();
                    }
                }

                @Override // com.bytedance.sdk.openadsdk.TTAdDislike.DislikeInteractionCallback
                public void onSelected(int index, String option, boolean enforce) {
                    if (callback != null) {
                        callback.onSelected(index, option);
                    }
                }

                @Override // com.bytedance.sdk.openadsdk.TTAdDislike.DislikeInteractionCallback
                public void onSelected(int index, String option) {
                    if (callback != null) {
                        callback.onSelected(index, option);
                    }
                }

                @Override // com.bytedance.sdk.openadsdk.TTAdDislike.DislikeInteractionCallback
                public void onCancel() {
                    if (callback != null) {
                        callback.onCancel();
                    }
                }

                @Override // com.bytedance.sdk.openadsdk.TTAdDislike.DislikeInteractionCallback
                public void onRefuse() {
                    if (callback != null) {
                        callback.onRefuse();
                    }
                }
            });
            // The callback is attached before the dialog is shown, so it is already in place when
            // the onShow event arrives.
            dislike.showDislikeDialog();
        }
    }
}
