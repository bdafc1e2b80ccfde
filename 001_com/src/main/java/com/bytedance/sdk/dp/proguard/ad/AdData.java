/*
 * Gives the feeds one base type over ad SDK objects. Most getters return null or 0 and most
 * actions do nothing, and many methods are second names that delegate to a primary one (getView to
 * getAdView, release to destroy, showAd to bindActivity), so a subclass that overrides the primary
 * method changes every alias with it. The nested listener interfaces use the same idea with
 * default methods chained from one name to the next, ending in an empty default. An implementer
 * overrides any link and receives the calls that reach it, but overriding a middle link stops the
 * later ones from being called.
 */
package com.bytedance.sdk.dp.proguard.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.dp.proguard.model.VideoItem;

import java.util.List;
import java.util.Map;

/**
 * One ad from the ad SDK as the feeds see it. Each wrapper in ad2/adapter overrides what its SDK
 * object offers; everything else keeps a neutral default (null, 0 or nothing done).
 */
public abstract class AdData {

    /** The feed item the ad was requested for (AdParamsBuilder.setItem), set by AdWrapper. */
    VideoItem videoItem;

    public long getAdId() {
        return 0;
    }

    public long getCreateTime() {
        return 0;
    }

    /** The request id the SDK puts into the ad's extra info, if any. */
    public String getRequestId() {
        // Reads through getExtraInfo, so it works for any wrapper that overrides only that.
        // Example: extra {request_id=123L} gives "123"; a null map or a missing key gives null.
        Map<String, Object> extra = getExtraInfo();
        Object requestId = extra == null ? null : extra.get("request_id");
        return requestId == null ? null : String.valueOf(requestId);
    }

    public String getTitle() {
        return null;
    }

    public String getDescription() {
        return null;
    }

    public String getButtonText() {
        return null;
    }

    /** Shown as "@name" on the draw cards, which use the ad title there. */
    public String getAuthorName() {
        // A wrapper that overrides getTitle changes this as well, unless it also overrides
        // getAuthorName.
        return getTitle();
    }

    public String getSource() {
        return null;
    }

    /**
     * The one source for getExtraMap, getMediaExtra, getEventParams and getRequestId; null here
     * makes all of them null.
     */
    public Map<String, Object> getExtraInfo() {
        return null;
    }

    public Map<String, Object> getExtraMap() {
        return getExtraInfo();
    }

    public Map<String, Object> getMediaExtra() {
        return getExtraInfo();
    }

    public Map<String, Object> getEventParams() {
        return getExtraInfo();
    }

    public VideoItem getVideoItem() {
        // Null until the field has been set for this ad.
        return videoItem;
    }

    public View getAdView() {
        return null;
    }

    public View getView() {
        return getAdView();
    }

    public Bitmap getAdLogo() {
        return null;
    }

    public Bitmap getLogo() {
        return getAdLogo();
    }

    /** The ad badge drawn after a title. */
    public Bitmap getIcon() {
        // Same bitmap as getLogo and getAdLogo unless a wrapper overrides this one separately.
        return getAdLogo();
    }

    public String getIconUrl() {
        return null;
    }

    public List<ImageData> getImageList() {
        // Null, not an empty list, when no wrapper overrides it, so callers need a null check.
        return null;
    }

    public String getVideoCoverUrl() {
        return null;
    }

    public String getCoverUrl() {
        return getVideoCoverUrl();
    }

    /** Video length in ms. */
    public long getVideoDuration() {
        return 0;
    }

    /** What the player reports with its events: the video length in ms. */
    public long getPlayerInfo() {
        // Only the duration, so an override of getVideoDuration changes this too.
        return getVideoDuration();
    }

    public VideoReporter getCustomVideo() {
        return null;
    }

    /**
     * Routes the ad's dislike and interaction events of this activity to params: render failure to
     * onError, show, click and close to onShow, onClick and onClose.
     */
    public void bindActivity(Activity activity, final AdActivityParams params) {
        // Called even when params is null, with that null passed on.
        setDislikeCallback(activity, params);
        // With null params setListener is not called at all.
        if (params == null) {
            return;
        }
        // The adapter drops the AdData and View arguments and reorders (msg, code) into
        // params.onError(code, msg). onRenderSuccess and onAdComplete keep their empty defaults,
        // so params hears nothing of them.
        setListener(new ExpressAdListener() {
            @Override
            public void onRenderFail(AdData adData, String msg, int code) {
                params.onError(code, msg);
            }

            @Override
            public void onAdClosed() {
                params.onClose();
            }

            @Override
            public void onAdClicked(View view, AdData adData) {
                params.onClick();
            }

            @Override
            public void onAdShow(View view, AdData adData) {
                params.onShow();
            }
        });
    }

    public void showAd(Activity activity, AdActivityParams params) {
        // showAd, showInActivity and attachActivity only call bindActivity, so overriding
        // bindActivity changes all three; none shows anything by itself in this base class.
        bindActivity(activity, params);
    }

    public void showInActivity(Activity activity, AdActivityParams params) {
        bindActivity(activity, params);
    }

    public void attachActivity(Activity activity, AdActivityParams params) {
        bindActivity(activity, params);
    }

    /** Shows an ad that comes as its own dialog. */
    public void show(Context context) {
    }

    public void dismissDialog() {
    }

    public void destroy() {
    }

    public void release() {
        // Overriding destroy covers release as well.
        destroy();
    }

    public void setDislikeCallback(Activity activity, AdActivityParams params) {
    }

    public void bindDislike(Activity activity, AdActivityParams params) {
        // Same as setDislikeCallback, so a wrapper needs to override only that one.
        setDislikeCallback(activity, params);
    }

    public void showDislikeDialog(Activity activity, AdActivityParams params) {
    }

    public void setDislikeListener(AdActivityParams listener) {
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           InteractionListener listener) {
    }

    public void setVideoListener(VideoListener listener) {
    }

    public void setPlayCallback(VideoListener listener) {
        // setPlayCallback and setPlayStateListener both land in setVideoListener, so a wrapper
        // overrides just that one.
        setVideoListener(listener);
    }

    public void setPlayStateListener(VideoListener listener) {
        setVideoListener(listener);
    }

    public void setListener(ExpressAdListener listener) {
    }

    public void setDrawVideoListener(DrawClickListener listener) {
    }

    public void setDrawClickListener(DrawClickListener listener) {
        // Lands in setDrawVideoListener, the one a wrapper overrides.
        setDrawVideoListener(listener);
    }

    /**
     * Show, click, close, error and dislike events of an ad shown in an activity. Implementers
     * override the names they know; each name passes on to its other name.
     */
    public interface AdActivityParams {
        /**
         * Each event has two names and the outer one delegates: onShow to onAdShow, onClick to
         * onAdClick, onClose to onAdClose, onError to onAdError, onSelected to onItemClick.
         * Overriding the outer name keeps the inner one from being called through it.
         */
        default void onShow() {
            onAdShow();
        }

        default void onAdShow() {
        }

        default void onClick() {
            onAdClick();
        }

        default void onAdClick() {
        }

        default void onClose() {
            onAdClose();
        }

        default void onAdClose() {
        }

        default void onError(int code, String msg) {
            onAdError(code, msg);
        }

        default void onAdError(int code, String msg) {
        }

        default void onSelected(int index, String option) {
            onItemClick(index, option);
        }

        default void onItemClick(int index, String option) {
        }

        /**
         * onCancel and onRefuse have no second name and do nothing by default.
         */
        default void onCancel() {
        }

        default void onRefuse() {
        }
    }

    /** Clicks and shows of a self-rendered ad; each name passes on to the next one of its event. */
    public interface InteractionListener {
        /**
         * Click chain: onClick(View, AdData) to onClicked to onAdClicked to onClick(View).
         * Example: an implementer that overrides only onClick(View) gets clicks coming in at any
         * of the three earlier entries.
         */
        default void onClick(View view, AdData adData) {
            onClicked(view, adData);
        }

        default void onClicked(View view, AdData adData) {
            onAdClicked(view, adData);
        }

        default void onAdClicked(View view, AdData adData) {
            onClick(view);
        }

        default void onClick(View view) {
        }

        /**
         * Creative clicks run onCreativeClick, onAdCreativeClick and onAdButtonClicked, then end
         * in the same onClick(View) as plain clicks, so that final method cannot tell the two
         * apart.
         */
        default void onCreativeClick(View view, AdData adData) {
            onAdCreativeClick(view, adData);
        }

        default void onAdCreativeClick(View view, AdData adData) {
            onAdButtonClicked(view, adData);
        }

        default void onAdButtonClicked(View view, AdData adData) {
            onClick(view);
        }

        /**
         * onShow(AdData) leads to onAdShow(AdData), which calls onShow(View) with the ad's view,
         * or with null when adData is null. The overloads are told apart by parameter type, so
         * these calls do not loop.
         */
        default void onShow(AdData adData) {
            onAdShow(adData);
        }

        default void onAdShow(AdData adData) {
            onShow(adData == null ? null : adData.getAdView());
        }

        default void onShow(View view) {
        }

        default void onDownloadComplete() {
        }

        default void onInstalled() {
        }
    }

    /** Ad video playback; each name passes on to the next one of its event. */
    public interface VideoListener {
        /**
         * The start chain runs through four more methods and ends in onPlayStart; the two
         * onVideoStart overloads differ only by the AdData parameter.
         */
        default void onVideoAdStartPlay(AdData adData) {
            onVideoStartPlay(adData);
        }

        default void onVideoStartPlay(AdData adData) {
            onVideoStart(adData);
        }

        default void onVideoStart(AdData adData) {
            onVideoStart();
        }

        default void onVideoStart() {
            onPlayStart();
        }

        default void onPlayStart() {
        }

        /**
         * Pause passes through five more methods and drops AdData at onVideoPaused(long, long).
         * Overloads are picked by parameter type, so onVideoPaused(AdData, ...) and
         * onVideoPaused(long, long) are separate links. Example: onVideoAdPaused(ad, 4000, 15000)
         * arrives at onPause(4000, 15000).
         */
        default void onVideoAdPaused(AdData adData, long current, long duration) {
            onVideoPaused(adData, current, duration);
        }

        default void onVideoPaused(AdData adData, long current, long duration) {
            onVideoPause(adData, current, duration);
        }

        default void onVideoPause(AdData adData, long current, long duration) {
            onVideoPaused(current, duration);
        }

        default void onVideoPaused(long current, long duration) {
            onVideoPause(current, duration);
        }

        default void onVideoPause(long current, long duration) {
            onPause(current, duration);
        }

        default void onPause(long current, long duration) {
        }

        default void onVideoAdContinuePlay(AdData adData) {
            onVideoContinuePlay(adData);
        }

        default void onVideoContinuePlay(AdData adData) {
            onVideoContinue(adData);
        }

        default void onVideoContinue(AdData adData) {
            onVideoContinue();
        }

        default void onVideoContinue() {
            onContinue();
        }

        default void onContinue() {
        }

        /**
         * Completion drops the AdData after the second link and ends in onComplete(duration).
         */
        default void onVideoAdComplete(AdData adData, long duration) {
            onVideoComplete(adData, duration);
        }

        default void onVideoComplete(AdData adData, long duration) {
            onVideoComplete(duration);
        }

        default void onVideoComplete(long duration) {
            onComplete(duration);
        }

        default void onComplete(long duration) {
        }

        /**
         * Load and prepared share one chain: onVideoLoad(AdData), onVideoPrepared(AdData),
         * onVideoLoad(), then onPrepared().
         */
        default void onVideoLoad(AdData adData) {
            onVideoPrepared(adData);
        }

        default void onVideoPrepared(AdData adData) {
            onVideoLoad();
        }

        default void onVideoLoad() {
            onPrepared();
        }

        default void onPrepared() {
        }

        /**
         * Error and progress have one alias each; stop, retry, buffer start and size change have a
         * single name and no chain.
         */
        default void onVideoError(int errorCode, int extraCode) {
            onError(errorCode, extraCode);
        }

        default void onError(int errorCode, int extraCode) {
        }

        default void onProgressUpdate(long current, long duration) {
            onProgress(current, duration);
        }

        default void onProgress(long current, long duration) {
        }

        default void onVideoStop() {
        }

        default void onClickRetry() {
        }

        default void onBufferStart() {
        }

        default void onVideoSizeChanged(int width, int height) {
        }
    }

    /** Retry and click on a draw ad's video. */
    public interface DrawClickListener {
        /**
         * No defaults here, unlike the other listeners, so every implementer must supply both
         * methods.
         */
        void onClickRetry();

        void onClick();
    }

    /** Render and interaction events of an SDK-rendered ad. */
    public interface ExpressAdListener {
        /**
         * Each method is an empty default; the adapter in bindActivity overrides four of them.
         */
        default void onRenderFail(AdData adData, String msg, int code) {
        }

        default void onRenderSuccess(AdData adData, float width, float height) {
        }

        default void onAdClosed() {
        }

        default void onAdClicked(View view, AdData adData) {
        }

        default void onAdShow(View view, AdData adData) {
        }

        default void onAdComplete(AdData adData) {
        }
    }
}
