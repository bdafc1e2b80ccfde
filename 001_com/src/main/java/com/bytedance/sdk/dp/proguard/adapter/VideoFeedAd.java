/*
 * Adapts a TTVfObject feed ad to ExpressAdBase, so callers can read its text, images, video data
 * and extras through the common type. The ad is passed through ZeusTransformUtils once in the
 * constructor, and most getters fall back to an empty string, null or zero when it is null.
 * registerViewForInteraction and setVideoListener turn the ad's own callbacks into AdData listener
 * calls, wrapping each callback's ad in a new NativeAd or VideoFeedAd. Progress updates store
 * position and duration in inherited fields, which the pause and completion events later report.
 */
package com.bytedance.sdk.dp.proguard.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bykv.vk.openvk.TTImage;
import com.bykv.vk.openvk.TTNtObject;
import com.bykv.vk.openvk.TTVfObject;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.ad.AdData;
import com.bytedance.sdk.dp.proguard.ad.ImageData;
import com.bytedance.sdk.dp.proguard.ad.VideoReporter;
import com.bytedance.sdk.dp.proguard.ad.ExpressAdBase;
import com.bytedance.sdk.dp.proguard.ad2.AdInfoHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VideoFeedAd extends ExpressAdBase {

    private TTVfObject ad;
    /**
     * Creation time supplied by the caller and returned unchanged by getCreateTime. The wrappers
     * built inside video callbacks use the event's current time instead.
     */
    private long timestamp;

    public VideoFeedAd(TTVfObject ad, long timestamp) {
        this.ad = (TTVfObject) ZeusTransformUtils.wrapperContextForParams(ad, TTVfObject.class, "com.byted.dpsdklivex");
        this.timestamp = timestamp;
    }

    @Override
    public String getTitle() {
        // Title and button text come back as an empty string, not null, when there is no ad, while
        // description and icon URL return null.
        return ad == null ? "" : ad.getTitle();
    }

    @Override
    public String getButtonText() {
        return ad == null ? "" : ad.getButtonText();
    }

    @Override
    public Bitmap getAdLogo() {
        return ad == null ? null : ad.getAdLogo();
    }

    @Override
    public long getCreateTime() {
        return timestamp;
    }

    @Override
    public View getAdView() {
        return ad == null ? null : ad.getAdView();
    }

    @Override
    public String getSource() {
        return AdInfoHelper.getSource(ad);
    }

    @Override
    public String getIconUrl() {
        // Both the ad and its icon object must exist. The icon's URL is then returned as it is,
        // even if it is empty.
        if (ad != null && ad.getIcon() != null) {
            return ad.getIcon().getImageUrl();
        }
        return null;
    }

    @Override
    public String getDescription() {
        return ad == null ? null : ad.getDescription();
    }

    @Override
    public List<ImageData> getImageList() {
        // A null or empty image list yields null rather than an empty list, so callers must test
        // for null.
        if (ad == null || ad.getImageList() == null || ad.getImageList().isEmpty()) {
            return null;
        }
        // Each call builds a new list, wrapping every element as an AdImage. Elements are cast to
        // TTImage one at a time because the source list is iterated as plain Objects.
        List<ImageData> imageDataList = new ArrayList<>();
        for (Object item : ad.getImageList()) {
            TTImage img = (TTImage) ZeusTransformUtils.preCheckCast(item, TTImage.class, "com.byted.dpsdklivex");
            imageDataList.add(new AdImage(img));
        }
        return imageDataList;
    }

    /**
     * Returns the video cover URL, falling back to the first image that has a URL.
     */
    @Override
    public String getVideoCoverUrl() {
        // The image-list fallback runs only when a cover image object exists but its URL is empty.
        // With no cover image at all, the result is null and the list is never checked. For
        // example, an empty cover URL with images whose URLs are "" and then "b" returns "b".
        if (ad != null && ad.getVideoCoverImage() != null) {
            if (!TextUtils.isEmpty(ad.getVideoCoverImage().getImageUrl())) {
                return ad.getVideoCoverImage().getImageUrl();
            }
            List<ImageData> images = getImageList();
            if (images != null && !images.isEmpty()) {
                for (Object item : images) {
                    ImageData imageData = (ImageData) ZeusTransformUtils.preCheckCast(item, ImageData.class, "com.byted.dpsdklivex");
                    if (imageData != null && !TextUtils.isEmpty(imageData.getImageUrl())) {
                        return imageData.getImageUrl();
                    }
                }
            }
        }
        return null;
    }

    @Override
    public long getVideoDuration() {
        if (ad == null) {
            return 0;
        }
        long duration = (long) ad.getVideoDuration();
        // values below 1000 are taken as seconds and converted to milliseconds
        if (duration < 1000) {
            // For example, 15 becomes 15000, while 1000 is returned unchanged. 0 stays 0, and a
            // negative value is also multiplied.
            return duration * 1000;
        }
        return duration;
    }

    @Override
    public VideoReporter getCustomVideo() {
        // Every call creates a new CustomVideoMaterial around the ad's custom video. The result is
        // null when there is no ad or no custom video.
        return ad != null && ad.getCustomVideo() != null ? new CustomVideoMaterial(ad.getCustomVideo()) : null;
    }

    @Override
    public Map<String, Object> getExtraInfo() {
        return AdInfoHelper.getExtraInfo(ad);
    }

    @Override
    public void registerViewForInteraction(ViewGroup container, List<View> clickView,
                                List<View> creativeView, AdData.InteractionListener listener) {
        List<View> wrappedClickViews = (List) ZeusTransformUtils.wrapperContextForParams(clickView, List.class, "com.byted.dpsdklivex");
        List<View> wrappedCreativeViews = (List) ZeusTransformUtils.wrapperContextForParams(creativeView, List.class, "com.byted.dpsdklivex");
        AdData.InteractionListener wrappedListener = (AdData.InteractionListener) ZeusTransformUtils.wrapperContextForParams(listener, AdData.InteractionListener.class, "com.byted.dpsdklivex");
        if (ad == null) {
            return;
        }
        // Each callback wraps the reported ad in a new NativeAd before forwarding it, so listeners
        // receive the ad the callback names rather than this VideoFeedAd.
        ad.registerViewForInteraction(container, wrappedClickViews,
                wrappedCreativeViews, new TTNtObject.AdInteractionListener() {
                    @Override
                    public void onClicked(View view, TTNtObject ad) {
                        TTNtObject wrappedAd = (TTNtObject) ZeusTransformUtils.wrapperContextForParams(ad, TTNtObject.class, "com.byted.dpsdklivex");
                        wrappedListener.onClicked(view, new NativeAd(wrappedAd));
                    }

                    @Override
                    public void onCreativeClick(View view, TTNtObject ad) {
                        TTNtObject wrappedAd = (TTNtObject) ZeusTransformUtils.wrapperContextForParams(ad, TTNtObject.class, "com.byted.dpsdklivex");
                        wrappedListener.onCreativeClick(view, new NativeAd(wrappedAd));
                    }

                    @Override
                    public void onShow(TTNtObject ad) {
                        TTNtObject wrappedAd = (TTNtObject) ZeusTransformUtils.wrapperContextForParams(ad, TTNtObject.class, "com.byted.dpsdklivex");
                        wrappedListener.onShow(new NativeAd(wrappedAd));
                    }
                });
    }

    @Override
    public void setVideoListener(AdData.VideoListener listener) {
        AdData.VideoListener wrappedListener = (AdData.VideoListener) ZeusTransformUtils.wrapperContextForParams(listener, AdData.VideoListener.class, "com.byted.dpsdklivex");
        // A null listener or a null ad returns here without registering anything on the ad.
        if (ad == null || wrappedListener == null) {
            return;
        }
        ad.setVideoListener(new TTVfObject.VideoVfListener() {
            @Override
            public void onVideoLoad(TTVfObject ad) {
                TTVfObject wrappedAd = (TTVfObject) ZeusTransformUtils.wrapperContextForParams(ad, TTVfObject.class, "com.byted.dpsdklivex");
                // Load, start, pause, resume and complete events each wrap the reported ad in a
                // new VideoFeedAd stamped with the current time. That wrapper's getCreateTime
                // therefore reflects the event, not this ad's original timestamp.
                wrappedListener.onVideoLoad(new VideoFeedAd(wrappedAd, System.currentTimeMillis()));
            }

            @Override
            public void onVideoError(int errorCode, int extraCode) {
                wrappedListener.onVideoError(errorCode, extraCode);
            }

            @Override
            public void onVideoStartPlay(TTVfObject ad) {
                TTVfObject wrappedAd = (TTVfObject) ZeusTransformUtils.wrapperContextForParams(ad, TTVfObject.class, "com.byted.dpsdklivex");
                wrappedListener.onVideoStartPlay(new VideoFeedAd(wrappedAd, System.currentTimeMillis()));
            }

            @Override
            public void onVideoPaused(TTVfObject ad) {
                TTVfObject wrappedAd = (TTVfObject) ZeusTransformUtils.wrapperContextForParams(ad, TTVfObject.class, "com.byted.dpsdklivex");
                // Position and duration here are the values last stored by onProgressUpdate, not
                // data carried by the pause event.
                wrappedListener.onVideoPaused(new VideoFeedAd(wrappedAd, System.currentTimeMillis()), currentPosition, duration);
            }

            @Override
            public void onVideoContinuePlay(TTVfObject ad) {
                TTVfObject wrappedAd = (TTVfObject) ZeusTransformUtils.wrapperContextForParams(ad, TTVfObject.class, "com.byted.dpsdklivex");
                wrappedListener.onVideoContinuePlay(new VideoFeedAd(wrappedAd, System.currentTimeMillis()));
            }

            @Override
            public void onProgressUpdate(long current, long duration) {
                wrappedListener.onProgressUpdate(current, duration);
                // These values are stored after forwarding so that onVideoPaused and
                // onVideoComplete can report them. The qualified name is needed because the
                // duration parameter hides the inherited field.
                currentPosition = current;
                VideoFeedAd.this.duration = duration;
            }

            @Override
            public void onVideoComplete(TTVfObject ad) {
                TTVfObject wrappedAd = (TTVfObject) ZeusTransformUtils.wrapperContextForParams(ad, TTVfObject.class, "com.byted.dpsdklivex");
                // Completion reports the duration from the last progress update, so if no progress
                // ever arrived it passes whatever value the field already held.
                wrappedListener.onVideoComplete(new VideoFeedAd(wrappedAd, System.currentTimeMillis()), duration);
            }
        });
    }
}
