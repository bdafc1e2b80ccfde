/*
 * Receives retry and click callbacks from the ad's draw view. A retry counts as another play on
 * the holder's playCount and resets and reshows the cards and their reveal flags. When the ad is
 * not played by the holder's own player, it also clears the paused and hidden flags and reports a
 * new play start. onClick does nothing.
 */
package com.bytedance.sdk.dp.proguard.draw;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.ad.AdData;

class DrawAdVideoListener implements AdData.DrawClickListener {

    final DrawAdHolder2 holder;
    final AdData data;

    DrawAdVideoListener(DrawAdHolder2 holder, AdData data) {
        AdData wrapperData = (AdData) ZeusTransformUtils.wrapperContextForParams(data, AdData.class, "com.byted.dpsdklivex");
        this.holder = holder;
        this.data = wrapperData;
    }

    @Override
    public void onClickRetry() {
        // Shares the counter with onVideoComplete, which hides everything once it reaches 2.
        holder.playCount++;
        holder.hideCards();
        holder.resetAnimFlags();
        if (holder.adData != null) {
            holder.showCardsForAd((AdData) ZeusTransformUtils.wrapperContextForParams(holder.adData, AdData.class, "com.byted.dpsdklivex"));
        }

        if (!holder.isTtPlayable((AdData) ZeusTransformUtils.wrapperContextForParams(holder.adData, AdData.class, "com.byted.dpsdklivex"))) {
            holder.paused = false;
            holder.adHidden = false;
            // 上报播放开始
            holder.reportPlayStart(data.getVideoDuration());
        }
    }

    @Override
    public void onClick() {
    }
}
