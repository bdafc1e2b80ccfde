/*
 * Abstract base whose subclasses supply seven report methods. Each reportVideo-prefixed method is
 * a second name for one of them and passes its arguments on unchanged, so overriding a base method
 * changes both names. getVideoUrl returns null unless a subclass overrides it.
 */
package com.bytedance.sdk.dp.proguard.ad;

/**
 * Playback reports for an ad video played by our own player. The wrappers forward each report to
 * the ad SDK's custom-video object.
 */
public abstract class VideoReporter {

    public String getVideoUrl() {
        return null;
    }

    public abstract void reportPause(long videoPos);

    public abstract void reportContinue(long videoPos);

    public abstract void reportFinish();

    public abstract void reportBreak(long videoPos);

    public abstract void reportAutoStart();

    public abstract void reportStartError(int errorCode, int extraCode);

    public abstract void reportError(long videoPos, int errorCode, int extraCode);

    /**
     * There is no reportStart, so this maps to reportAutoStart, and overriding that one covers
     * both names.
     */
    public void reportVideoStart() {
        reportAutoStart();
    }

    public void reportVideoPause(long videoPos) {
        reportPause(videoPos);
    }

    public void reportVideoContinue(long videoPos) {
        reportContinue(videoPos);
    }

    public void reportVideoFinish() {
        reportFinish();
    }

    public void reportVideoBreak(long videoPos) {
        reportBreak(videoPos);
    }

    public void reportVideoStartError(int errorCode, int extraCode) {
        reportStartError(errorCode, extraCode);
    }

    public void reportVideoError(long videoPos, int errorCode, int extraCode) {
        reportError(videoPos, errorCode, extraCode);
    }
}
