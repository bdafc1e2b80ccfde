/*
 * Adapts a TTFeedAd.CustomizeVideo to the VideoReporter interface by forwarding the video URL
 * lookup and each playback event (pause, continue, finish, break, auto start, start error, error)
 * to it. The constructor passes the video through ZeusTransformUtils.wrapperContextForParams with
 * the "com.byted.dpsdklivex" key before storing it. Every method checks the stored video for null
 * first: when it is null, report calls do nothing and getVideoUrl returns the superclass result.
 */
package com.bytedance.sdk.dp.proguard.ad2;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.ad.VideoReporter;
import com.bytedance.sdk.openadsdk.TTFeedAd;

public class CustomizeVideoWrapper extends VideoReporter {
    /**
     * Set once in the constructor and may be null, which is why every method guards it.
     */
    private TTFeedAd.CustomizeVideo video;

    public CustomizeVideoWrapper(TTFeedAd.CustomizeVideo customizeVideo) {
        this.video = (TTFeedAd.CustomizeVideo) ZeusTransformUtils
                .wrapperContextForParams(customizeVideo, TTFeedAd.CustomizeVideo.class, "com.byted.dpsdklivex");
    }

    @Override
    public String getVideoUrl() {
        if (this.video != null) {
            return this.video.getVideoUrl();
        }
        // With no video, the URL comes from VideoReporter's own implementation instead of failing.
        return super.getVideoUrl();
    }

    @Override
    public void reportPause(long videoPos) {
        if (this.video != null) {
            this.video.reportVideoPause(videoPos);
        }
    }

    @Override
    public void reportContinue(long videoPos) {
        if (this.video != null) {
            this.video.reportVideoContinue(videoPos);
        }
    }

    @Override
    public void reportFinish() {
        if (this.video != null) {
            this.video.reportVideoFinish();
        }
    }

    @Override
    public void reportBreak(long videoPos) {
        if (this.video != null) {
            this.video.reportVideoBreak(videoPos);
        }
    }

    @Override
    public void reportAutoStart() {
        if (this.video != null) {
            this.video.reportVideoAutoStart();
        }
    }

    @Override
    public void reportStartError(int errorCode, int extraCode) {
        if (this.video != null) {
            this.video.reportVideoStartError(errorCode, extraCode);
        }
    }

    @Override
    public void reportError(long videoPos, int errorCode, int extraCode) {
        if (this.video != null) {
            this.video.reportVideoError(videoPos, errorCode, extraCode);
        }
    }
}
