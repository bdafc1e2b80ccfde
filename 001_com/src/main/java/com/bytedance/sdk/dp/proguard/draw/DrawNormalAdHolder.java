/*
 * Binds one ad page of the draw feed. On bind it wires the common overlay, then shows the slot's
 * cached ad from AdManager or, when none is cached, requests one and shows the first result once
 * it arrives. showAd is where an ad view enters the frame, and DrawNativeAdHolder extends it to
 * register clicks. The released flag is set by release and cleared by bind, so a load that
 * finishes after release is dropped. onResume, onPause and onStart drive the overlay's music
 * animation, and onResume also reports the ad as shown.
 */
package com.bytedance.sdk.dp.proguard.draw;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.host.core.view.DPDrawAdCommLayout;
import com.bytedance.sdk.dp.proguard.ad.AdData;
import com.bytedance.sdk.dp.proguard.ad.AdLoader;
import com.bytedance.sdk.dp.proguard.ad.AdManager;
import com.bytedance.sdk.dp.proguard.ad.AdParamsBuilder;
import com.bytedance.sdk.dp.proguard.ad.AdSlot;
import com.bytedance.sdk.dp.proguard.drawad.DrawAdItem;
import com.bytedance.sdk.dp.proguard.res.R;

import java.util.List;

/**
 * Page of a draw ad the feed placed between videos: the slot's next cached ad, or a freshly loaded
 * one, shown in the ad frame under the common ad overlay. Also gives the height of a draw ad.
 */
public class DrawNormalAdHolder extends BaseVideoHolder<Object> {

    /**
     * Passed with the host's bottom offset to DrawFragment.computeBottomOffset to place the
     * overlay.
     */
    private final int feedOffset;
    /**
     * Package-visible so DrawNativeAdHolder can read the listener key and ad id on click.
     */
    final AdSlot adSlot;
    final DrawAdapter.Listener callbacks;
    private final DPWidgetDrawParams drawParams;
    /**
     * Set only in bindDrawItem; showAd and the lifecycle methods need a bind to have happened
     * first.
     */
    FrameLayout adFrame;
    DPDrawAdCommLayout commLayout;
    /**
     * Kept across rebinds, so a rebound page keeps its ad instead of taking another from the
     * cache; nulled by release.
     */
    AdData adData;
    private boolean released;

    /**
     * Height in dp of a draw ad over a page whose overlays sit bottomOffset dp up.
     */
    public static int getAdHeight(int bottomOffset) {
        return DrawAdItem.computeOffset(bottomOffset);
    }

    DrawNormalAdHolder(int feedOffset, AdSlot adSlot, DrawAdapter.Listener callbacks, DPWidgetDrawParams params) {
        this.feedOffset = feedOffset;
        this.adSlot = adSlot;
        this.callbacks = callbacks;
        this.drawParams = params;
    }

    @Override
    public Object getLayoutId() {
        return R.layout.ttdp_item_draw_video_ad;
    }

    @Override
    public void bindDrawItem(Object item, int position, View view) {
        // A holder bound again after release must accept loaded ads again.
        released = false;
        adFrame = view.findViewById(R.id.ttdp_draw_item_ad_frame);
        commLayout = view.findViewById(R.id.ttdp_draw_item_ad_comm_layout);
        commLayout.setClickDrawListener(callbacks);
        commLayout.setBottomOffset(DrawFragment.computeBottomOffset(feedOffset, drawParams.mBottomOffset));
        commLayout.show();
        if (adData == null) {
            adData = AdManager.getInstance().obtainAd(adSlot);
        }
        if (adData != null) {
            showAd(adData);
            return;
        }
        // No ad was cached, so one is loaded asynchronously and this bind returns at once.
        AdManager.getInstance().loadAd(adSlot, AdParamsBuilder.create(), new AdLoader.AdLoadCallback() {
            @Override
            public void onAdLoaded(List<AdData> ads) {
                // A result that comes after release, or an empty or null list, is ignored; an ad
                // set in the meantime is destroyed before the first loaded one replaces it.
                if (!released && ads != null && !ads.isEmpty()) {
                    if (adData != null) {
                        adData.destroy();
                    }
                    adData = ads.get(0);
                    showAd(adData);
                }
            }
        });
    }

    void showAd(AdData ad) {
        // Clearing first makes a second showAd replace the previous view rather than stack on it.
        adFrame.removeAllViews();
        View adView = ad.getAdView();
        if (adView != null) {
            // A view can have only one parent, and addView fails for a child that still has one,
            // so it is detached from any earlier page first.
            if (adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            adFrame.addView(adView);
        }
    }

    @Override
    public void attach(Activity activity, AdData.AdActivityParams params) {
        if (adData != null) {
            adData.bindActivity(activity, params);
        }
    }

    @Override
    public void onResume() {
        // adData is still null here while a load is pending.
        callbacks.onItemShow(adData);
        commLayout.startMusicAnim();
    }

    @Override
    public void onPause() {
        commLayout.stopMusicAnim();
    }

    @Override
    public void onStart() {
        commLayout.startMusicAnim();
    }

    @Override
    public void release() {
        // Set first so a load callback still in flight drops its result.
        released = true;
        if (adFrame != null) {
            adFrame.removeAllViews();
        }
        if (adData != null) {
            adData.destroy();
            // Cleared so the next bind takes a fresh ad from the cache.
            adData = null;
        }
        if (commLayout != null) {
            commLayout.release();
        }
    }
}
