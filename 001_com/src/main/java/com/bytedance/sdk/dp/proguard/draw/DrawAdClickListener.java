/*
 * Toggles the holder's own video player when the ad's video frame is tapped, then brings the play
 * icon and music avatar in line with the new state. It reads and writes the holder's
 * package-visible fields directly, so bindDrawItem must already have looked up those views.
 */
package com.bytedance.sdk.dp.proguard.draw;

import android.view.View;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.ad.AdData;

class DrawAdClickListener implements View.OnClickListener {

    private final com.bytedance.sdk.dp.proguard.draw.DrawAdHolder2 holder;
    private final AdData data;

    DrawAdClickListener(DrawAdHolder2 holder, AdData data) {
        AdData wrapperData = (AdData) ZeusTransformUtils.wrapperContextForParams(data, AdData.class, "com.byted.dpsdklivex");
        this.holder = holder;
        this.data = wrapperData;
    }


    @Override
    public void onClick(View v) {
        //数据加载完成前 不能播放
        if (!holder.playerReady) {
            return;
        }
        // Once completion has hidden the ad and the player is idle, a tap goes to the end layout,
        // whose listener replays the video from the start.
        if (holder.adHidden && !holder.playerView.isPlaying()) {
            if (holder.overLayout != null) {
                holder.overLayout.performClick();
                return;
            }
        } else {
            if (holder.playerView.isPlaying()) holder.playerView.pause(); else holder.playerView.start();
        }
        //去掉按钮动画
        holder.playIcon.clearAnimation();
        // Read after the toggle, so tapping a playing video pauses it and lands in the else
        // branch.
        if (holder.playerView.isPlaying()) {
            //播放的时候去除动画
            holder.playIcon.setVisibility(View.GONE);
            holder.refreshAdView();
        } else {
            //暂停的时候有点击动画和暂停按钮
            holder.playIcon.setVisibility(View.VISIBLE);
            holder.playIcon.startAnimation(holder.getZoomAnimation());

            holder.commLayout.stopMusicAnim();
            holder.loadMusicAvatar((AdData) ZeusTransformUtils.wrapperContextForParams(data, AdData.class, "com.byted.dpsdklivex"));
        }
    }
}
