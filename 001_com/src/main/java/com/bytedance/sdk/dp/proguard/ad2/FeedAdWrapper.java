/*
 * Adapts an SDK TTFeedAd to the ExpressAdBase contract. Getters read from the wrapped ad and
 * return an empty string, null or 0 when it is absent. Images, custom video and callback ads are
 * each re-wrapped in this package's adapter types. Objects passing into or out of the SDK go
 * through ZeusTransformUtils with one fixed package name. setVideoListener bridges SDK video
 * events to the caller's listener and keeps the latest progress and duration, so pause and
 * completion events report whatever those fields last held.
 */
package com.bytedance.sdk.dp.proguard.ad2;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.ad.ExpressAdBase;
import com.bytedance.sdk.dp.proguard.ad.ImageData;
import com.bytedance.sdk.dp.proguard.ad.AdData.InteractionListener;
import com.bytedance.sdk.dp.proguard.ad.VideoReporter;
import com.bytedance.sdk.dp.proguard.ad.AdData.VideoListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FeedAdWrapper extends ExpressAdBase {

    private TTFeedAd ad;
    /**
     * Supplied by the caller and only returned by getCreateTime; wrappers built inside video
     * callbacks use the clock time of the event instead.
     */
    private long createTime;
    /**
     * Package-private; written by onProgressUpdate and read when a pause is reported.
     */
    long progress;

    public FeedAdWrapper(TTFeedAd ad, long createTime) {
        // Every getter below tests the stored ad for null before using it.
        this.ad = (TTFeedAd) ZeusTransformUtils.wrapperContextForParams(ad, TTFeedAd.class, "com.byted.dpsdklivex");
        this.createTime = createTime;
    }

    public int getImageMode() {
        return ad != null ? ad.getImageMode() : 0;
    }

    @Override
    public String getTitle() {
        // Title and button text fall back to an empty string, whereas logo, view, icon URL,
        // description and cover URL fall back to null.
        if (ad == null) return "";
        return ad.getTitle();
    }

    @Override
    public String getButtonText() {
        if (ad == null) return "";
        return ad.getButtonText();
    }

    @Override
    public Bitmap getAdLogo() {
        if (ad == null) return null;
        return ad.getAdLogo();
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public View getAdView() {
        if (ad == null) return null;
        return ad.getAdView();
    }

    @Override
    public String getSource() {
        return AdInfoHelper.getSource(ad);
    }

    @Override
    public String getIconUrl() {
        // Null both when there is no ad and when the ad has no icon.
        if (ad != null && ad.getIcon() != null) {
            return ad.getIcon().getImageUrl();
        }
        return null;
    }

    @Override
    public String getDescription() {
        if (ad == null) return null;
        return ad.getDescription();
    }

    @Override
    public List<ImageData> getImageList() {
        List<ImageData> imageList = null;
        // A missing or empty SDK list gives null, not an empty list, so callers must null-check.
        // Otherwise order is kept, and each element is cast to TTImage through preCheckCast and
        // wrapped in one FeedImageWrapper.
        if (ad != null && ad.getImageList() != null && !ad.getImageList().isEmpty()) {
            imageList = new ArrayList<>();
            for (Object o : ad.getImageList()) {
                TTImage i = (TTImage) ZeusTransformUtils.preCheckCast(o, TTImage.class, "com.byted.dpsdklivex");
                ImageData image = new FeedImageWrapper(i);
                imageList.add(image);
            }
        }
        return imageList;
    }

    @Override
    public String getVideoCoverUrl() {
        // The image-list fallback only runs when a cover image object exists with an empty URL;
        // with no cover object at all this returns null at once.
        if (ad != null && ad.getVideoCoverImage() != null) {
            if (!TextUtils.isEmpty(ad.getVideoCoverImage().getImageUrl())) {
                return ad.getVideoCoverImage().getImageUrl();
            } else {
                // fall back to the first image that has a url
                List<ImageData> images = getImageList();
                if (images != null && !images.isEmpty()) {
                    // Example: with images whose URLs are empty, then a, then b, this returns a;
                    // if none has a URL the result is null.
                    for (Object ii : images) {
                        ImageData i = (ImageData) ZeusTransformUtils.preCheckCast(ii, ImageData.class, "com.byted.dpsdklivex");
                        if (i != null && !TextUtils.isEmpty(i.getImageUrl())) {
                            return i.getImageUrl();
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public long getVideoDuration() {
        if (ad == null) return 0;
        // A missing ad reports 0. Example: a value of 15 becomes 15000, while 1500 is returned
        // unchanged.
        long dt = (long) ad.getVideoDuration();
        // values below 1000 are scaled up by 1000
        if (dt < 1000) {
            dt = dt * 1000;
        }
        return dt;
    }

    @Override
    public VideoReporter getCustomVideo() {
        if (ad != null && ad.getCustomVideo() != null) {
            return new CustomizeVideoWrapper(ad.getCustomVideo());
        }
        return null;
    }

    @Override
    public Map<String, Object> getExtraInfo() {
        return AdInfoHelper.getExtraInfo(ad);
    }

    @Override
    public void registerViewForInteraction(ViewGroup container,
                                    List<View> clickViews,
                                    List<View> creativeViews,
                                    InteractionListener listener) {
        // Parameters are converted first; if the ad is absent the method then returns without
        // registering anything.
        List<View> clickV = (List<View>) ZeusTransformUtils.wrapperContextForParams(clickViews, List.class, "com.byted.dpsdklivex");
        List<View> creativeV = (List<View>) ZeusTransformUtils.wrapperContextForParams(creativeViews, List.class, "com.byted.dpsdklivex");
        InteractionListener interactionListener = (InteractionListener) ZeusTransformUtils.wrapperContextForParams(listener, InteractionListener.class, "com.byted.dpsdklivex");
        if (ad == null) return;
        ad.registerViewForInteraction(container, clickV, creativeV,
                new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, TTNativeAd ad) {
                        TTNativeAd ad2 = (TTNativeAd) ZeusTransformUtils.wrapperContextForParams(ad, TTNativeAd.class, "com.byted.dpsdklivex");
                        interactionListener.onClick(view, new NativeAdWrapper(ad2));
                    }

                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ad) {
                        TTNativeAd ad2 = (TTNativeAd) ZeusTransformUtils.wrapperContextForParams(ad, TTNativeAd.class, "com.byted.dpsdklivex");
                        interactionListener.onCreativeClick(view, new NativeAdWrapper(ad2));
                    }

                    @Override
                    public void onAdShow(TTNativeAd ad) {
                        TTNativeAd ad2 = (TTNativeAd) ZeusTransformUtils.wrapperContextForParams(ad, TTNativeAd.class, "com.byted.dpsdklivex");
                        interactionListener.onShow(new NativeAdWrapper(ad2));
                    }
                });
    }

    @Override
    public void setVideoListener(VideoListener listener) {
        // Nothing is registered when either the ad or the converted listener is null.
        VideoListener videoListener = (VideoListener) ZeusTransformUtils.wrapperContextForParams(listener, VideoListener.class, "com.byted.dpsdklivex");
        if (ad != null && videoListener != null) {
            ad.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                @Override
                public void onVideoLoad(TTFeedAd ad) {
                    TTFeedAd ad2 = (TTFeedAd) ZeusTransformUtils.wrapperContextForParams(ad, TTFeedAd.class, "com.byted.dpsdklivex");
                    // Each event builds a new FeedAdWrapper stamped with the current time, so its
                    // getCreateTime differs from this instance's.
                    videoListener.onVideoLoad(new FeedAdWrapper(ad2, System.currentTimeMillis()));
                }

                @Override
                public void onVideoError(int errorCode, int extraCode) {
                    videoListener.onVideoError(errorCode, extraCode);
                }

                @Override
                public void onVideoAdStartPlay(TTFeedAd ad) {
                    TTFeedAd ad2 = (TTFeedAd) ZeusTransformUtils.wrapperContextForParams(ad, TTFeedAd.class, "com.byted.dpsdklivex");
                    videoListener.onVideoAdStartPlay(new FeedAdWrapper(ad2, System.currentTimeMillis()));
                }

                @Override
                public void onVideoAdPaused(TTFeedAd ad) {
                    TTFeedAd ad2 = (TTFeedAd) ZeusTransformUtils.wrapperContextForParams(ad, TTFeedAd.class, "com.byted.dpsdklivex");
                    // progress and duration hold the values stored by the most recent
                    // onProgressUpdate; duration is an inherited field, since it is not declared
                    // here.
                    videoListener.onVideoAdPaused(new FeedAdWrapper(ad2, System.currentTimeMillis()), progress, duration);
                }

                @Override
                public void onVideoAdContinuePlay(TTFeedAd ad) {
                    TTFeedAd ad2 = (TTFeedAd) ZeusTransformUtils.wrapperContextForParams(ad, TTFeedAd.class, "com.byted.dpsdklivex");
                    videoListener.onVideoAdContinuePlay(new FeedAdWrapper(ad2, System.currentTimeMillis()));
                }

                @Override
                public void onProgressUpdate(long p, long d) {
                    // The caller sees the update before the fields are stored; the stored pair
                    // then feeds later pause and completion events.
                    videoListener.onProgressUpdate(p, d);
                    progress = p;
                    duration = d;
                }

                @Override
                public void onVideoAdComplete(TTFeedAd ad) {
                    TTFeedAd ad2 = (TTFeedAd) ZeusTransformUtils.wrapperContextForParams(ad, TTFeedAd.class, "com.byted.dpsdklivex");
                    // Completion reports the duration from the last progress update, not the value
                    // of getVideoDuration.
                    videoListener.onVideoAdComplete(new FeedAdWrapper(ad2, System.currentTimeMillis()), duration);
                }
            });
        }
    }
}
