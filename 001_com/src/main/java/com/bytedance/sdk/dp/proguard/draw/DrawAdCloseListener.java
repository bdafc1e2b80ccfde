/*
 * Replays the ad when its end layout is tapped. It reports the replay, hides the end layout and
 * cards, then shows the cards again and rebinds the video with restart set, so the player resets
 * and plays from the beginning.
 */
package com.bytedance.sdk.dp.proguard.draw;

import android.view.View;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.ad.AdData;
import com.bytedance.sdk.dp.proguard.ad.AdReporter;

class DrawAdCloseListener implements View.OnClickListener {

    private final DrawAdHolder2 holder;
    private final AdData data;
    private final int position;

    DrawAdCloseListener(DrawAdHolder2 holder, AdData data, int position) {
        AdData wrapperData = (AdData) ZeusTransformUtils.wrapperContextForParams(data, AdData.class, "com.byted.dpsdklivex");
        this.holder = holder;
        this.data = wrapperData;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        AdReporter.getInstance().reportOverReplay(holder.adSlot, holder.drawItem);

        // Cleared so the big card can be revealed again on the replay even if the user closed it
        // before.
        holder.closeClicked = false;
        // 隐藏结束页
        holder.overLayout.setVisibility(View.GONE);
        // 隐藏需要展示的卡片布局
        holder.hideCards();
        // Without this reset the timed reveals in onPlayProgress would stay marked as already
        // shown.
        holder.resetAnimFlags();
        // 重新展示卡片
        holder.showCardsForAd((AdData) ZeusTransformUtils.wrapperContextForParams(data, AdData.class, "com.byted.dpsdklivex"));
        // 重新绑定视频并播放
        holder.bindVideoAd(true, (AdData) ZeusTransformUtils.wrapperContextForParams(data, AdData.class, "com.byted.dpsdklivex"), position);
    }
}
