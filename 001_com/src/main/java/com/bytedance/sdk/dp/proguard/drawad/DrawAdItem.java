/*
 * Shows one video ad inside a vertically paged draw feed and forwards the ad player's playback
 * events to the host's listeners and reporters. The adapter calls bindItem to find the item's
 * views and then showItem, which registers for visibility events, lays out the common ad overlay
 * and renders the ad view into a frame. A player, once obtained from AdManager, is kept and reused
 * across renders until release. AdPlayListener reads the item's shared fields (playing, adModel,
 * drawListener, drawItem) on each callback. While the item is detached, a view named EmptyView is
 * pulled out of the ad's view tree and put back on attach.
 */
package com.bytedance.sdk.dp.proguard.drawad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.host.core.view.DPDrawAdCommLayout;
import com.bytedance.sdk.dp.proguard.resources.ResourceIds.IdRes;
import com.bytedance.sdk.dp.proguard.resources.ResourceIds.LayoutRes;
import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.proguard.ad.AdData;
import com.bytedance.sdk.dp.proguard.ad.AdManager;
import com.bytedance.sdk.dp.proguard.ad.AdReporter;
import com.bytedance.sdk.dp.proguard.ad.AdSlot;
import com.bytedance.sdk.dp.proguard.device.AdReportParams;
import com.bytedance.sdk.dp.proguard.events.VisibilityChangeEvent;
import com.bytedance.sdk.dp.proguard.drawad.DrawItemListeners.DrawItemListener;
import com.bytedance.sdk.dp.proguard.draw.DrawFragment;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.bus.VisibilityBus;
import com.bytedance.sdk.dp.proguard.bus.VisibilityEvent;
import com.bytedance.sdk.dp.proguard.bus.VisibilityListener;
import com.bytedance.sdk.dp.utils.InnerManager;

import java.util.HashMap;
import java.util.Map;

public class DrawAdItem extends DrawItemBase {
    private FrameLayout adFrame;
    private DPDrawAdCommLayout commLayout;
    /**
     * Player kept across renders: renderAd asks AdManager for a new one only while this is null,
     * and release clears it.
     */
    private AdData adPlayer;
    private DPWidgetDrawParams drawParams;
    /**
     * Adapter position of the current bind, matched against visibility events and captured by each
     * AdPlayListener.
     */
    private int position;
    /**
     * Constructor index, used only to compute the overlay's bottom offset.
     */
    private int itemIndex;
    VideoItem drawItem;
    /**
     * Read by AdPlayListener.onContinue to decide whether to notify the host ad listener.
     */
    boolean playing;
    AdSlot adModel;
    DrawItemListener drawListener;
    private View adView;
    /**
     * Parent that held emptyView when it was removed, so restoreAdView can add it back to the same
     * group.
     */
    private ViewGroup parentGroup;
    private View emptyView;
    /**
     * Receives bus events while registered between showAd and release, and hides or shows the ad
     * frame for the event matching this item's position.
     */
    private VisibilityListener visibilityListener = new VisibilityListener() {
        @Override
        public void onVisibilityEvent(VisibilityEvent visibilityEvent) {
            // Any exception from a bad event is caught and dropped, so one event cannot break the
            // bus dispatch.
            try {
                if (ZeusTransformUtils.instanceOf(visibilityEvent, VisibilityChangeEvent.class)) {
                    VisibilityChangeEvent visibilityChangeEvent = (VisibilityChangeEvent) ZeusTransformUtils.preCheckCast(visibilityEvent,VisibilityChangeEvent.class,"com.byted.dpsdklivex");
                    if (DrawAdItem.this.position == visibilityChangeEvent.getPosition()) {
                        // 4 is View.INVISIBLE, which hides the ad but keeps its layout space; 0 is
                        // View.VISIBLE.
                        DrawAdItem.this.adFrame.setVisibility(visibilityChangeEvent.isHidden() ? 4 : 0);
                    }
                }
            } catch (Throwable th) {
            }
        }
    };

    @Override
    public void bindItem(Object obj, int i, View view) {
        // Throws ClassCastException if the bound object is not a VideoItem.
        bindViews((VideoItem) ZeusTransformUtils.preCheckCast(obj,VideoItem.class,"com.byted.dpsdklivex"), i, view);
    }

    @Override
    public void showItem(boolean z, Object obj, int i, View view) {
        showAd(z, (VideoItem) ZeusTransformUtils.preCheckCast(obj,VideoItem.class,"com.byted.dpsdklivex"), i, view);
    }

    @Override
    public void onVisibilityChanged(boolean z) {
        super.onVisibilityChanged(z);
    }

    @Override
    public void onPauseChanged(boolean z) {
        super.onPauseChanged(z);
    }

    /**
     * Position is not set here; it arrives with each bindItem or showItem call.
     */
    DrawAdItem(int i, AdSlot adPlayRecord, DrawItemListener drawItemListener, DPWidgetDrawParams dPWidgetDrawParams) {
        drawItemListener = (DrawItemListener) ZeusTransformUtils.wrapperContextForParams(drawItemListener,DrawItemListener.class,"com.byted.dpsdklivex");
        this.itemIndex = i;
        this.adModel = adPlayRecord;
        this.drawListener = drawItemListener;
        this.drawParams = dPWidgetDrawParams;
    }

    @Override
    public Object getLayoutId() {
        return ZeusTransformUtils.mapRes(LayoutRes.ttdp_item_draw_video_ad,"layout", "ttdp_item_draw_video_ad");
    }

    /**
     * Must run before showAd, which dereferences adFrame and commLayout without null checks.
     */
    public void bindViews(VideoItem drawItemData, int i, View view) {
        this.position = i;
        this.drawItem = drawItemData;
        this.adFrame = (FrameLayout) ZeusTransformUtils.preCheckCast(view.findViewById(ZeusTransformUtils.mapRes(IdRes.ttdp_draw_item_ad_frame,"id", "ttdp_draw_item_ad_frame")),FrameLayout.class,"com.byted.dpsdklivex");
        this.commLayout = (DPDrawAdCommLayout) ZeusTransformUtils.preCheckCast(view.findViewById(ZeusTransformUtils.mapRes(IdRes.ttdp_draw_item_ad_comm_layout,"id", "ttdp_draw_item_ad_comm_layout")),DPDrawAdCommLayout.class,"com.byted.dpsdklivex");
    }

    /**
     * Sets position again because showItem may be called for a different position than the last
     * bind.
     */
    public void showAd(boolean z, VideoItem drawItemData, int i, View view) {
        this.position = i;
        this.drawItem = drawItemData;
        VisibilityBus.getInstance().register(this.visibilityListener);
        this.commLayout.setClickDrawListener(this.drawListener);
        // Offset depends on itemIndex and the widget's configured bottom offset, not on the
        // current position.
        this.commLayout.setBottomOffset(DrawFragment.computeBottomOffset(this.itemIndex, this.drawParams.mBottomOffset));
        this.commLayout.refresh();
        // Forces the frame visible in case an earlier visibility event left it INVISIBLE.
        this.adFrame.setVisibility(0);
        renderAd(i);
    }

    /**
     * Clears the frame first so a re-render never stacks two ad views.
     */
    private void renderAd(int i) {
        this.adFrame.removeAllViews();
        // Reset before each render. AdPlayListener sets it true on play start and uses it to gate
        // continue callbacks.
        this.playing = false;
        AdData obtainPlayer = this.adPlayer;
        // If AdManager returns null, the frame stays empty and adPlayer keeps its old value.
        obtainPlayer = obtainPlayer == null ? AdManager.getInstance().obtainPlayer(this.adModel) : obtainPlayer;
        if (obtainPlayer != null) {
            this.adPlayer = obtainPlayer;
            // Each render installs a fresh listener capturing the new position, replacing the one
            // from the previous render.
            setupPlayer(obtainPlayer, i);
            this.adView = obtainPlayer.getView();
            if (this.adView != null) {
                this.adFrame.addView(this.adView);
            }
        }
    }

    /**
     * The null check after wrapping lets callers pass the player unchecked.
     */
    private void setupPlayer(AdData drawAdPlayer, int i) {
        drawAdPlayer = (AdData) ZeusTransformUtils.wrapperContextForParams(drawAdPlayer,AdData.class,"com.byted.dpsdklivex");
        if (drawAdPlayer == null) {
            return;
        }
        drawAdPlayer.setPlayStateListener(new AdPlayListener(this, i, drawAdPlayer, drawAdPlayer.getEventParams()));
    }

    @Override
    public void bindActivity(Activity activity, AdData.AdActivityParams playParams) {
        activity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity,Activity.class,"com.byted.dpsdklivex");
        playParams = (AdData.AdActivityParams) ZeusTransformUtils.wrapperContextForParams(playParams,AdData.AdActivityParams.class,"com.byted.dpsdklivex");
        // Does nothing before the first successful render, so the activity must be bound after
        // showAd has obtained a player.
        if (this.adPlayer != null) {
            this.adPlayer.attachActivity(activity, playParams);
        }
    }

    @Override
    public void onAttach() {
        super.onAttach();
        // Reverses detachAdView; it only acts if a detach earlier found an EmptyView.
        restoreAdView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        detachAdView();
    }

    // Puts the EmptyView taken out by detachAdView back into its parent.
    public void restoreAdView() {
        try {
            if (this.parentGroup != null && this.emptyView != null) {
                // Removing first keeps addView from throwing when the view still has a parent;
                // re-adding places it as the last child of the group.
                this.parentGroup.removeView(this.emptyView);
                this.parentGroup.addView(this.emptyView);
            }
        } catch (Throwable th) {
        }
    }

    // Takes the ad view's EmptyView out of its parent while the item is detached.
    public void detachAdView() {
        // Without a player nothing is searched, so emptyView and parentGroup keep any earlier
        // values.
        if (this.adPlayer != null) {
            try {
                // parentGroup keeps its earlier value if the new parent is not a ViewGroup. The
                // removal below then targets that earlier group. A second detach finds no
                // EmptyView in the ad view and keeps the one already taken out.
                View found = findEmptyView(this.adView);
                if (found != null) {
                    this.emptyView = found;
                    ViewParent parent = this.emptyView.getParent();
                    if (ZeusTransformUtils.instanceOf(parent, ViewGroup.class)) {
                        this.parentGroup = (ViewGroup) ZeusTransformUtils.preCheckCast(parent,ViewGroup.class,"com.byted.dpsdklivex");
                    }
                    if (this.parentGroup != null && this.emptyView != null) {
                        this.parentGroup.removeView(this.emptyView);
                    }
                }
            } catch (Throwable th) {
            }
        }
    }

    // Searches the view tree for a view whose class is named EmptyView.
    private View findEmptyView(View view) {
        // Depth-first in child order; the root itself is never tested, and a non-group root yields
        // null.
        if (ZeusTransformUtils.instanceOf(view, ViewGroup.class)) {
            ViewGroup viewGroup = (ViewGroup) ZeusTransformUtils.preCheckCast(view,ViewGroup.class,"com.byted.dpsdklivex");
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                view = viewGroup.getChildAt(i);
                // Matches by simple class name only, so an EmptyView class from any package
                // qualifies.
                if ("EmptyView".equals(view.getClass().getSimpleName())) {
                    return view;
                }
                View found = findEmptyView(view);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public void onPageSelected() {
        super.onPageSelected();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void release() {
        // Unregisters first so no visibility event can reach the frame while it is being cleared.
        VisibilityBus.getInstance().unregister(this.visibilityListener);
        if (this.adFrame != null) {
            this.adFrame.removeAllViews();
        }
        if (this.adPlayer != null) {
            this.adPlayer.release();
            // Clearing the reference makes the next renderAd obtain a new player from AdManager.
            this.adPlayer = null;
        }
        if (this.commLayout != null) {
            this.commLayout.reset();
        }
    }

    /**
     * Bounds the input to the range from 0 to px2dp of half the screen height; for example, with a
     * half-height of 320, an input of 500 gives 320 and -10 gives 0.
     */
    private static int clampPosition(int i) {
        if (i < 0) {
            i = 0;
        }
        int screenHeight = com.bytedance.sdk.dp.utils.ScreenUtils.getScreenHeight(InnerManager.getContext());
        return Math.min(i, com.bytedance.sdk.dp.utils.ScreenUtils.px2dp(screenHeight / 2.0f));
    }

    /**
     * Subtracts the clamped value from px2dp of the full screen height; with a full height of 640,
     * an input of 500 gives 640 - 320 = 320, and -10 gives 640.
     */
    public static int computeOffset(int i) {
        return com.bytedance.sdk.dp.utils.ScreenUtils.px2dp(com.bytedance.sdk.dp.utils.ScreenUtils.getScreenHeight(InnerManager.getContext())) - clampPosition(i);
    }

    /**
     * One instance per render; its position is compared with drawListener.getPosition() so
     * per-position reports fire only while this ad is the current page.
     */
    static class AdPlayListener implements AdData.VideoListener {
        final DrawAdItem item;
        final int position;
        final AdData player;
        /**
         * Event params taken from the player at render time; merged last into each host map, so
         * they overwrite keys of the same name set by addAdParams.
         */
        final Map extras;

        AdPlayListener(DrawAdItem drawAdItem, int i, AdData drawAdPlayer, Map map) {
            drawAdPlayer = (AdData) ZeusTransformUtils.wrapperContextForParams(drawAdPlayer,AdData.class,"com.byted.dpsdklivex");
            map = (Map) ZeusTransformUtils.wrapperContextForParams(map,Map.class,"com.byted.dpsdklivex");
            this.item = drawAdItem;
            this.position = i;
            this.player = drawAdPlayer;
            this.extras = map;
        }

        @Override
        public void onBufferStart() {
        }

        @Override
        public void onProgress(long j, long j2) {
        }

        @Override
        public void onError(int i, int i2) {
            // Errors go only to the widget callback; nothing is sent to the reporter or the host
            // ad listener.
            if (this.item.drawListener != null && this.item.drawListener.getCallback() != null) {
                this.item.drawListener.getCallback().onError();
            }
        }

        @Override
        public void onPrepared() {
        }

        @Override
        public void onPlayStart() {
            // Set before any reporting so a later onContinue from this play is allowed through.
            this.item.playing = true;
            if (this.item.drawListener != null && this.item.drawListener.getPosition() == this.position) {
                AdReporter.getInstance().reportPlayStart(this.item.adModel);
            }
            if (this.item.drawListener != null) {
                this.item.drawListener.onAdPlay(this.item.drawItem);
            }
            // Host listeners are looked up by the ad model's ad id; no map is built when no
            // listener map exists.
            if (AdManager.getInstance().listeners != null && this.item.adModel != null) {
                Map<String, Object> hashMap = new HashMap<>();
                // Passes null where DrawAdManager passes its draw item, so item-level params come
                // only from the ad model and the player.
                AdReportParams.addAdParams(hashMap, this.item.adModel, this.player, null);
                // Total duration comes from the player's info here, while the other callbacks take
                // it from their arguments.
                AdReportParams.putTotalDuration(this.player.getPlayerInfo(), hashMap);
                if (this.extras != null) {
                    hashMap.putAll(this.extras);
                }
                IDPAdListener iDPAdListener = (IDPAdListener) ZeusTransformUtils.preCheckCast(AdManager.getInstance().listeners.get(this.item.adModel.getAdId()),IDPAdListener.class,"com.byted.dpsdklivex");
                if (iDPAdListener != null && this.item.drawListener.getPosition() == this.position) {
                    iDPAdListener.onDPAdPlayStart(hashMap);
                }
            }
            if (this.item.drawListener != null && this.item.drawListener.getCallback() != null) {
                this.item.drawListener.getCallback().onStart();
            }
        }

        @Override
        public void onPause(long j, long j2) {
            // Unlike the other callbacks, the pause report and host notification are not limited
            // to the current position.
            AdReporter.getInstance().reportPlayPause(this.item.adModel);
            if (AdManager.getInstance().listeners != null && this.item.adModel != null) {
                Map<String, Object> hashMap = new HashMap<>();
                AdReportParams.addAdParams(hashMap, this.item.adModel, this.player, null);
                // j is the current playback time and j2 the total duration, as passed by the
                // player.
                AdReportParams.putTotalDuration(j2, hashMap);
                AdReportParams.putCurrentDuration(j, hashMap);
                if (this.extras != null) {
                    hashMap.putAll(this.extras);
                }
                IDPAdListener iDPAdListener = (IDPAdListener) ZeusTransformUtils.preCheckCast(AdManager.getInstance().listeners.get(this.item.adModel.getAdId()),IDPAdListener.class,"com.byted.dpsdklivex");
                if (iDPAdListener != null) {
                    iDPAdListener.onDPAdPlayPause(hashMap);
                }
            }
            if (this.item.drawListener != null && this.item.drawListener.getCallback() != null) {
                this.item.drawListener.getCallback().onPause();
            }
        }

        @Override
        public void onContinue() {
            if (this.item.drawListener != null && this.item.drawListener.getPosition() == this.position) {
                AdReporter.getInstance().reportPlayContinue(this.item.adModel);
            }
            // Host listeners hear a continue only after a play start since the last render; the
            // reporter call above has no such gate.
            if (AdManager.getInstance().listeners != null && this.item.playing && this.item.adModel != null) {
                Map<String, Object> hashMap = new HashMap<>();
                AdReportParams.addAdParams(hashMap, this.item.adModel, this.player, null);
                if (this.extras != null) {
                    hashMap.putAll(this.extras);
                }
                IDPAdListener iDPAdListener = (IDPAdListener) ZeusTransformUtils.preCheckCast(AdManager.getInstance().listeners.get(this.item.adModel.getAdId()),IDPAdListener.class,"com.byted.dpsdklivex");
                if (iDPAdListener != null && this.item.drawListener.getPosition() == this.position) {
                    iDPAdListener.onDPAdPlayContinue(hashMap);
                }
            }
            if (this.item.drawListener != null && this.item.drawListener.getCallback() != null) {
                this.item.drawListener.getCallback().onResume();
            }
        }

        @Override
        public void onComplete(long j) {
            // The completion report fires only if this ad is still the selected position.
            if (this.item.drawListener != null && this.item.drawListener.getPosition() == this.position) {
                AdReporter.getInstance().reportPlayComplete(this.item.adModel);
            }
            if (AdManager.getInstance().listeners != null && this.item.adModel != null) {
                Map<String, Object> hashMap = new HashMap<>();
                AdReportParams.addAdParams(hashMap, this.item.adModel, this.player, null);
                // Here the single argument j is recorded as the total duration.
                AdReportParams.putTotalDuration(j, hashMap);
                if (this.extras != null) {
                    hashMap.putAll(this.extras);
                }
                IDPAdListener iDPAdListener = (IDPAdListener) ZeusTransformUtils.preCheckCast(AdManager.getInstance().listeners.get(this.item.adModel.getAdId()),IDPAdListener.class,"com.byted.dpsdklivex");
                if (iDPAdListener != null && this.item.drawListener.getPosition() == this.position) {
                    iDPAdListener.onDPAdPlayComplete(hashMap);
                }
            }
            if (this.item.drawListener != null && this.item.drawListener.getCallback() != null) {
                this.item.drawListener.getCallback().onComplete();
            }
        }
    }
}
