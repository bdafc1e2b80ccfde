// Stand-in for the ad SDK's (outside code) draw (full-screen video) feed ad: a vertical video ad with no video to play.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

final class StandInDrawAd extends StandInAd implements TTDrawFeedAd {

    /** Image mode of a vertical video ad. */
    static final int IMAGE_MODE_VERTICAL_VIDEO = 15;
    /** Length in seconds of the ad's (absent) video. */
    static final double VIDEO_SECONDS = 15;

    private TTNativeAd.AdInteractionListener interactionListener;
    private DrawVideoListener drawVideoListener;

    StandInDrawAd(Context context, AdSlot slot, String requestId, int index) {
        super(context, slot, requestId, index);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!destroyed && drawVideoListener != null) {
                    drawVideoListener.onClick();
                }
            }
        });
    }

    @Override
    public int getImageMode() {
        return IMAGE_MODE_VERTICAL_VIDEO;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getButtonText() {
        return "Open";
    }

    /** The stand-in has no logo bitmap. */
    @Override
    public Bitmap getAdLogo() {
        return null;
    }

    @Override
    public View getAdView() {
        return view;
    }

    @Override
    public TTImage getIcon() {
        return icon;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public List<TTImage> getImageList() {
        return images;
    }

    @Override
    public TTImage getVideoCoverImage() {
        return images.get(0);
    }

    @Override
    public double getVideoDuration() {
        return VIDEO_SECONDS;
    }

    /** The SDK plays its video itself: no custom player material. */
    @Override
    public CustomizeVideo getCustomVideo() {
        return null;
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        return mediaExtra;
    }

    @Override
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           TTNativeAd.AdInteractionListener listener) {
        interactionListener = listener;
        registerClicks(clickViews, false);
        registerClicks(creativeViews, true);
        watchShow(container);
    }

    /** The stand-in has no video, so no video event ever comes. */
    @Override
    public void setVideoAdListener(VideoAdListener listener) {
    }

    @Override
    public void setDrawVideoListener(DrawVideoListener listener) {
        drawVideoListener = listener;
    }

    /** The stand-in offers no dislike dialog. */
    @Override
    public TTAdDislike getDislikeDialog(Activity activity) {
        return null;
    }

    @Override
    void onShown(View v) {
        if (interactionListener != null) {
            interactionListener.onAdShow(this);
        }
    }

    @Override
    void onClicked(View v, boolean creative) {
        if (interactionListener == null) {
            return;
        }
        if (creative) {
            interactionListener.onAdCreativeClick(v, this);
        } else {
            interactionListener.onAdClicked(v, this);
        }
    }
}
