/*
 * Adapts the SDK's CustomizeVideo to VideoReporter, so that the player's pause, continue, finish,
 * break, auto-start and error events reach the SDK object. The constructor stores the object once,
 * and each report method forwards its arguments unchanged, with positions passed as long values.
 */
package com.bytedance.sdk.dp.proguard.adapter;

import com.bykv.vk.openvk.TTVfObject;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.ad.VideoReporter;

/**
 * Forwards playback reports to the wrapped TTVfObject.CustomizeVideo; with none, reports are
 * dropped and getVideoUrl falls back to the superclass.
 */
public class CustomVideoMaterial extends VideoReporter {
    private TTVfObject.CustomizeVideo video;

    public CustomVideoMaterial(TTVfObject.CustomizeVideo customizeVideo) {
        // The object goes through the livex context wrapper before it is stored, and every call
        // below uses the wrapped object; a null argument leaves video null.
        this.video = (TTVfObject.CustomizeVideo) ZeusTransformUtils
                .wrapperContextForParams(customizeVideo, TTVfObject.CustomizeVideo.class, "com.byted.dpsdklivex");
    }

    @Override
    public String getVideoUrl() {
        // Only this method has a fallback when video is null; the report methods below then simply
        // do nothing.
        return video != null ? video.getVideoUrl() : super.getVideoUrl();
    }

    @Override
    public void reportPause(long videoPos) {
        if (video != null) {
            video.reportVideoPause(videoPos);
        }
    }

    @Override
    public void reportContinue(long videoPos) {
        if (video != null) {
            video.reportVideoContinue(videoPos);
        }
    }

    @Override
    public void reportFinish() {
        if (video != null) {
            video.reportVideoFinish();
        }
    }

    @Override
    public void reportBreak(long videoPos) {
        if (video != null) {
            video.reportVideoBreak(videoPos);
        }
    }

    @Override
    public void reportAutoStart() {
        if (video != null) {
            video.reportVideoAutoStart();
        }
    }

    /**
     * Start errors carry no playback position, unlike reportError, which passes the position
     * before the two codes.
     */
    @Override
    public void reportStartError(int errorCode, int extraCode) {
        if (video != null) {
            video.reportVideoStartError(errorCode, extraCode);
        }
    }

    @Override
    public void reportError(long videoPos, int errorCode, int extraCode) {
        if (video != null) {
            video.reportVideoError(videoPos, errorCode, extraCode);
        }
    }
}
