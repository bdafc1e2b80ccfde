/*
 * Shows one draw-feed ad inside a pager item and forwards its playback events. bind caches the
 * item's ad frame and overlay layout. bindVisible, through showAd, listens for visibility events,
 * sets up the overlay and loads or reuses an AdData, and showLoadedAd puts the ad's view into the
 * frame. Playback callbacks on the AdData send start, continue, pause and complete to AdReporter,
 * to the host IDPAdListener found by the slot's listener key, and to the adapter's play-state
 * listener. bind must run before showAd, because showAd uses the views that bind finds. release
 * destroys the ad and sets a flag so that a late load result is ignored.
 */
package com.bytedance.sdk.dp.proguard.draw;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.host.core.view.DPDrawAdCommLayout;
import com.bytedance.sdk.dp.proguard.ad.AdData;
import com.bytedance.sdk.dp.proguard.ad.AdLoader;
import com.bytedance.sdk.dp.proguard.ad.AdManager;
import com.bytedance.sdk.dp.proguard.ad.AdParamsBuilder;
import com.bytedance.sdk.dp.proguard.ad.AdReporter;
import com.bytedance.sdk.dp.proguard.ad.AdSlot;
import com.bytedance.sdk.dp.proguard.event.VisibilityEvent;
import com.bytedance.sdk.dp.proguard.bus.Event;
import com.bytedance.sdk.dp.proguard.bus.EventBus;
import com.bytedance.sdk.dp.proguard.bus.EventListener;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.device.AdReportParams;
import com.bytedance.sdk.dp.proguard.res.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DrawAdHolder extends BaseVideoHolder {
    /**
     * Entry position of the feed; here it is used only to compute the overlay's bottom offset.
     */
    private int feedPosition;
    private FrameLayout adFrame;
    private DPDrawAdCommLayout adCommLayout;
    /**
     * Adapter listener that supplies the page position currently selected, the play-state
     * listener, the click listener for the overlay, and the item-show hook.
     */
    DrawAdapter.Listener callbacks;
    private DPWidgetDrawParams drawParams;
    /**
     * Loaded ad, kept across rebinds so that showAd reuses it instead of requesting again; only
     * release and a newer load result replace it.
     */
    private AdData adModel;
    AdSlot adRequest;
    private View adView;
    /**
     * Adapter position of this item, compared with VisibilityEvent positions and, through
     * attachAdListener, with the adapter's current position.
     */
    private int position;
    VideoItem item;
    /**
     * Saved by detachAdView so that reattachAdView can put the same view back under the same
     * parent.
     */
    private View emptyView;
    private ViewGroup parentGroup;
    /**
     * Set by release and cleared again by each bind or show, so an ad load that finishes after
     * release is dropped.
     */
    private boolean released = false;

    @Override
    public void bindVisible(boolean isSelected, Object data, int itemHolderPosition, View adPosition) {
        // Casts the bound data to VideoItem and hands the show work to showAd.
        this.showAd(isSelected, (VideoItem) ZeusTransformUtils.preCheckCast(data, VideoItem.class, "com.byted.dpsdklivex"), itemHolderPosition, adPosition);
    }

    @Override
    public void onPageSelected(boolean isSelected) {
        super.onPageSelected(isSelected);
    }

    @Override
    public void onSelectChanged(boolean isSelected) {
        super.onSelectChanged(isSelected);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Puts back the EmptyView that onDestroy took out of the ad view tree, if there was one.
        reattachAdView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Takes the EmptyView out of the ad's view tree so reattachAdView can restore it later.
        detachAdView();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    @Override
    public void bind(Object data, int itemHolderPosition, View adPosition) {
        this.bindItem((VideoItem) ZeusTransformUtils.preCheckCast(data, VideoItem.class, "com.byted.dpsdklivex"), itemHolderPosition, adPosition);
    }

    /**
     * Registered on the EventBus in showAd and unregistered in release. It sets the frame to
     * INVISIBLE, which keeps its layout space, when a VisibilityEvent for this position says
     * hidden, and to VISIBLE otherwise. Any exception during handling is swallowed.
     */
    private EventListener playListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            try {
                if (ZeusTransformUtils.instanceOf(event, VisibilityEvent.class)) {
                    VisibilityEvent ve = (VisibilityEvent) ZeusTransformUtils.preCheckCast(event, VisibilityEvent.class, "com.byted.dpsdklivex");
                    // Events for other positions in the feed are ignored.
                    if (position == ve.getPosition()) {
                        adFrame.setVisibility(ve.isHidden() ? View.INVISIBLE : View.VISIBLE);
                    }
                }
            } catch (Throwable ignored) {
            }
        }
    };

    DrawAdHolder(int feedPosition, AdSlot realAdRequest, DrawAdapter.Listener callbacks, DPWidgetDrawParams params) {

        // The adapter listener is wrapped through ZeusTransformUtils before it is stored, like the
        // other objects passed in from outside.
        DrawAdapter.Listener callbacks1 = (DrawAdapter.Listener) ZeusTransformUtils.wrapperContextForParams(callbacks, DrawAdapter.Listener.class, "com.byted.dpsdklivex");

        this.feedPosition = feedPosition;
        this.adRequest = realAdRequest;
        this.callbacks = callbacks1;
        this.drawParams = params;
    }

    @Override
    public Object getLayoutId() {
        return ZeusTransformUtils.mapRes(R.layout.ttdp_item_draw_video_ad, "layout", "ttdp_item_draw_video_ad");
    }

    public void bindItem(VideoItem item, int adPosition, View view) {
        this.position = adPosition;
        this.item = item;
        released = false;
        // Looks up the frame and overlay once per bind; showAd and the visibility listener use
        // these references later.
        adFrame = (FrameLayout) ZeusTransformUtils.preCheckCast(view.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_item_ad_frame, "id", "ttdp_draw_item_ad_frame")), FrameLayout.class, "com.byted.dpsdklivex");
        adCommLayout = (DPDrawAdCommLayout) ZeusTransformUtils.preCheckCast(view.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_item_ad_comm_layout, "id", "ttdp_draw_item_ad_comm_layout")), DPDrawAdCommLayout.class, "com.byted.dpsdklivex");
    }

    public void showAd(boolean isSelected, VideoItem item, int adPosition, View view) {
        this.position = adPosition;
        this.item = item;
        released = false;
        EventBus.getInstance().register(playListener);
        adCommLayout.setClickDrawListener(callbacks);
        // The offset depends on both the feed entry position and the host-supplied mBottomOffset.
        adCommLayout.setBottomOffset(DrawFragment.computeBottomOffset(feedPosition, drawParams.mBottomOffset));
        adCommLayout.show();
        adFrame.setVisibility(View.VISIBLE);
        // The frame is made visible before the ad loads, so it starts shown even if a hide event
        // came before.
        loadAd();
    }

    private void loadAd() {
        // Only the first show of this holder requests an ad; later shows put the cached model's
        // view back without a new request.
        if (adModel == null) {
            // The request carries the item's ad extra data to the ad loader.
            AdParamsBuilder paramsBuilder = AdParamsBuilder.create().setAdExtra(item.getAdExtra());

            AdManager.getInstance().loadAd(adRequest, paramsBuilder, new AdLoader.AdLoadCallback() {
                @Override
                public void onAdLoaded(List<AdData> models) {
                    List<AdData> realModels = (List<AdData>) ZeusTransformUtils.wrapperContextForParams(models, List.class, "com.byted.dpsdklivex");
                    // A result that arrives after release is dropped, so a destroyed holder never
                    // gets a live ad.
                    if (released) {
                        return;
                    }
                    // A null or empty result leaves the frame empty; onAdError does nothing
                    // either, so a failed load shows no ad and is not retried until release clears
                    // adModel.
                    if (realModels == null || realModels.isEmpty()) {
                        return;
                    }
                    // If an overlapping load already set a model, that model is destroyed before
                    // it is replaced; only the first ad in the result is kept.
                    if (adModel != null) {
                        adModel.destroy();
                    }
                    adModel = (AdData) ZeusTransformUtils.wrapperContextForParams(
                            (AdData) ZeusTransformUtils.preCheckCast(realModels.get(0), AdData.class, "com.byted.dpsdklivex"),
                            AdData.class, "com.byted.dpsdklivex");
                    showLoadedAd();
                }

                @Override
                public void onAdError(int code, String message) {
                }
            });
        } else {
            showLoadedAd();
        }
    }

    /**
     * Set when the video starts and reset each time the ad is shown; continue events reach the
     * host listener only after a start.
     */
    boolean adPlayed;

    private void showLoadedAd() {
        // Clearing the frame first lets the same cached ad view be added again without it still
        // having this frame as its parent.
        adFrame.removeAllViews();
        adPlayed = false;
        // Callbacks are installed before the view is fetched and added, so playback that begins
        // once the view is attached is already reported.
        attachAdListener(adModel, position);
        adView = adModel.getAdView();
        if (adView != null) {
            adFrame.addView(adView);
        }
    }

    /**
     * Installs the playback callbacks on the model. adPosition is captured here, so the report and
     * host callbacks for start, continue and complete fire only while the adapter's current
     * position equals it, whereas pause is always reported. ext is read once and merged last into
     * each parameter map, so its keys override those set by AdReportParams.
     */
    private void attachAdListener(AdData model, final int adPosition) {
        final AdData realModel = (AdData) ZeusTransformUtils.wrapperContextForParams(model, AdData.class, "com.byted.dpsdklivex");
        if (realModel == null) {
            return;
        }
        final Map<String, Object> ext = realModel.getExtraMap();
        realModel.setPlayCallback(new AdData.VideoListener() {
            @Override
            public void onVideoError(int code, int extra) {
                if (callbacks != null && callbacks.getPlayStateListener() != null) {
                    callbacks.getPlayStateListener().onError();
                }
            }

            @Override
            public void onVideoLoad() {
            }

            @Override
            public void onVideoStart() {
                // Set before any report, so a later continue event counts as following a start.
                adPlayed = true;
                if (callbacks != null && callbacks.getCurrentPosition() == adPosition) {
                    AdReporter.getInstance().reportPlayStart(adRequest);
                }
                if (callbacks != null) {
                    // The item-show hook fires on every start, whatever page is current.
                    callbacks.onItemShow((Object) item);
                }
                // Host callbacks need both a listener map and a slot; the listener is looked up by
                // the slot's listener key on every event.
                if (AdManager.getInstance().listenerMap != null && adRequest != null) {
                    Map<String, Object> params = new HashMap<>();
                    AdReportParams.addAdParams(params, adRequest, realModel, item);
                    // Start events carry no duration, so the total length is read from the model.
                    AdReportParams.putTotalDuration(realModel.getVideoDuration(), params);
                    if (ext != null) {
                        params.putAll(ext);
                    }
                    IDPAdListener dpAdListener = (IDPAdListener) ZeusTransformUtils.preCheckCast(AdManager.getInstance().listenerMap.get(adRequest.getListenerKey()), IDPAdListener.class, "com.byted.dpsdklivex");
                    if (dpAdListener != null && callbacks.getCurrentPosition() == adPosition) {
                        dpAdListener.onDPAdPlayStart(params);
                    }
                }
                if (callbacks != null && callbacks.getPlayStateListener() != null) {
                    callbacks.getPlayStateListener().onStart();
                }
            }

            @Override
            public void onVideoContinue() {
                if (callbacks != null && callbacks.getCurrentPosition() == adPosition) {
                    AdReporter.getInstance().reportPlayContinue(adRequest);
                }
                // Continue reaches the host only after a start on this showing, because
                // showLoadedAd resets adPlayed.
                if (AdManager.getInstance().listenerMap != null && adPlayed && adRequest != null) {
                    Map<String, Object> params = new HashMap<>();
                    AdReportParams.addAdParams(params, adRequest, realModel, item);
                    if (ext != null) {
                        params.putAll(ext);
                    }
                    IDPAdListener dpAdListener = (IDPAdListener) ZeusTransformUtils.preCheckCast(AdManager.getInstance().listenerMap.get(adRequest.getListenerKey()), IDPAdListener.class, "com.byted.dpsdklivex");
                    if (dpAdListener != null && callbacks.getCurrentPosition() == adPosition) {
                        dpAdListener.onDPAdPlayContinue(params);
                    }
                }
                if (callbacks != null && callbacks.getPlayStateListener() != null) {
                    callbacks.getPlayStateListener().onResume();
                }
            }

            @Override
            public void onVideoStop() {
            }

            @Override
            public void onProgressUpdate(long current, long duration) {
            }

            @Override
            public void onVideoPause(long progress, long totalDuration) {
                // Pause goes to AdReporter and to the host listener with no check on the current
                // position, so a page that is not selected also reports it.
                AdReporter.getInstance().reportPlayPause(adRequest);
                if (AdManager.getInstance().listenerMap != null && adRequest != null) {
                    Map<String, Object> params = new HashMap<>();
                    AdReportParams.addAdParams(params, adRequest, realModel, item);
                    // Pause is the only event here that reports both the total length and the
                    // progress at the point of pausing.
                    AdReportParams.putTotalDuration(totalDuration, params);
                    AdReportParams.putCurrentDuration(progress, params);
                    if (ext != null) {
                        params.putAll(ext);
                    }
                    IDPAdListener dpAdListener = (IDPAdListener) ZeusTransformUtils.preCheckCast(AdManager.getInstance().listenerMap.get(adRequest.getListenerKey()), IDPAdListener.class, "com.byted.dpsdklivex");
                    if (dpAdListener != null) {
                        dpAdListener.onDPAdPlayPause(params);
                    }
                }
                if (callbacks != null && callbacks.getPlayStateListener() != null) {
                    callbacks.getPlayStateListener().onPause();
                }
            }

            @Override
            public void onVideoComplete(long totalDuration) {
                if (callbacks != null && callbacks.getCurrentPosition() == adPosition) {
                    AdReporter.getInstance().reportPlayComplete(adRequest);
                }
                if (AdManager.getInstance().listenerMap != null && adRequest != null) {
                    Map<String, Object> params = new HashMap<>();
                    AdReportParams.addAdParams(params, adRequest, realModel, item);
                    AdReportParams.putTotalDuration(totalDuration, params);
                    if (ext != null) {
                        params.putAll(ext);
                    }
                    IDPAdListener dpAdListener = (IDPAdListener) ZeusTransformUtils.preCheckCast(AdManager.getInstance().listenerMap.get(adRequest.getListenerKey()), IDPAdListener.class, "com.byted.dpsdklivex");
                    if (dpAdListener != null && callbacks.getCurrentPosition() == adPosition) {
                        dpAdListener.onDPAdPlayComplete(params);
                    }
                }
                if (callbacks != null && callbacks.getPlayStateListener() != null) {
                    callbacks.getPlayStateListener().onComplete();
                }
            }
        });
    }


    @Override
    public void attach(Activity activity, AdData.AdActivityParams params) {

        // Both arguments are wrapped before the activity is bound to the loaded ad; nothing
        // happens if no ad is loaded yet.
        Activity realActivity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.byted.dpsdklivex");
        AdData.AdActivityParams realParams = (AdData.AdActivityParams) ZeusTransformUtils.wrapperContextForParams(params, AdData.AdActivityParams.class, "com.byted.dpsdklivex");

        if (adModel != null) {
            adModel.bindActivity(realActivity, realParams);
        }
    }

    /**
     * Removes and then re-adds the EmptyView saved by detachAdView, which leaves it last among its
     * parent's children; removing it first avoids adding a view that still has a parent. It does
     * nothing until detachAdView has found one, and any exception is ignored.
     */
    public void reattachAdView() {
        try {
            if (parentGroup != null && emptyView != null) {
                parentGroup.removeView(emptyView);
                parentGroup.addView(emptyView);
            }
        } catch (Throwable throwable) {
            //do nothing
        }
    }

    public void detachAdView() {
        // With no loaded ad there is no view tree to search.
        if (adModel == null) {
            return;
        }
        try {
            // The saved view and its parent stay in the fields after removal, so reattachAdView
            // can add the view back.
            emptyView = findEmptyView(adView);
            if (emptyView == null) {
                return;
            }
            ViewParent parent = emptyView.getParent();
            if (ZeusTransformUtils.instanceOf(parent, ViewGroup.class)) {
                parentGroup = (ViewGroup) ZeusTransformUtils.preCheckCast(parent, ViewGroup.class, "com.byted.dpsdklivex");
            }
            if (parentGroup != null && emptyView != null) {
                parentGroup.removeView(emptyView);
            }
        } catch (Throwable throwable) {
            //do nothing
        }
    }

    // Searches the ad view tree for a child whose class is named "EmptyView"
    private View findEmptyView(View adView) {
        // Searches depth-first, checking each child's simple class name before going into it. It
        // returns the first match in child order, or null when the view is not a ViewGroup or
        // nothing matches.
        if (ZeusTransformUtils.instanceOf(adView, ViewGroup.class)) {
            ViewGroup vg = (ViewGroup) ZeusTransformUtils.preCheckCast(adView, ViewGroup.class, "com.byted.dpsdklivex");
            for (int i = 0; i < vg.getChildCount(); i++) {
                View view = vg.getChildAt(i);
                if ("EmptyView".equals(view.getClass().getSimpleName())) {
                    return view;
                } else {
                    View found = findEmptyView(view);
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void release() {
        // The flag is set first so that an ad load still running is thrown away when it finishes.
        // The null checks allow release before bind, and clearing adModel makes the next showAd
        // load a new ad.
        released = true;
        EventBus.getInstance().unregister(playListener);
        if (adFrame != null) {
            adFrame.removeAllViews();
        }
        if (adModel != null) {
            adModel.destroy();
            adModel = null;
        }
        if (adCommLayout != null) {
            adCommLayout.release();
        }
    }
}
