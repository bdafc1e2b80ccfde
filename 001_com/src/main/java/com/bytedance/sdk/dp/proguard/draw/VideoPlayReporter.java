/*
 * Routes video and ad-video playback callbacks to a PreviewView as text. Play, resume and continue
 * events set the title, while pause, completion, error and over events set the subtitle. A
 * completion sets isOverlay, which blocks further title updates until setPosition clears it. Title
 * updates are also skipped while the view reports itself visible, and every callback returns early
 * when no view is held.
 */
package com.bytedance.sdk.dp.proguard.draw;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.ap.PreviewView;
import com.bytedance.sdk.dp.proguard.model.VideoItem;

/**
 * 视频播放埋点
 *
 */
class VideoPlayReporter{

    private PreviewView listener;
    private int position;
    /**
     * Set by onVideoComplete and onADVideoComplete even when no view is held; only setPosition
     * clears it.
     */
    private boolean isOverlay;

    public VideoPlayReporter(PreviewView view){
        PreviewView wrappedView = (PreviewView) ZeusTransformUtils.wrapperContextForParams(view, PreviewView.class, "com.byted.dpsdklivex");
        position = 0;
        isOverlay = false;
        listener = wrappedView;
    }

    /**
     * Moving to a new position re-enables title updates after a completion.
     */
    public void setPosition(int position) {
        this.position = position;
        isOverlay = false;
    }

    public void onVideoPlay(VideoItem data){
        if (listener == null) {
            return;
        }
        // The title is written only when the view is not visible and no completion has been seen
        // since the last setPosition.
        if (!listener.isVisible() && !isOverlay){
            listener.setTitle("onVideoPlay");
        }
    }

    public void onVideoPause(VideoItem data){
        if (listener == null) {
            return;
        }
        listener.setSubtitle("onVideoPause");
    }

    public void onVideoResume(VideoItem data){
        if (listener == null) {
            return;
        }
        if (!listener.isVisible() && !isOverlay){
            // Resume reports the same "onVideoPlay" text as a fresh play.
            listener.setTitle("onVideoPlay");
        }
    }

    public void onVideoComplete(VideoItem data){
        isOverlay = true;
        if (listener == null) {
            return;
        }
        listener.setSubtitle("onVideoComplete");
    }

    public void onVideoOver(VideoItem data){
        if (listener == null) {
            return;
        }
        listener.setSubtitle("onVideoOver");
    }

    public void onADVideoPlay(){
        if (listener == null) {
            return;
        }
        if (!listener.isVisible() && !isOverlay){
            listener.setTitle("onADVideoPlay");
        }
    }

    public void onADVideoError(){
        if (listener == null) {
            return;
        }
        listener.setSubtitle("onADVideoError");
    }

    public void onADVideoPause(){
        if (listener == null) {
            return;
        }
        listener.setSubtitle("onADVideoPause");
    }

    public void onADVideoContinue(){
        if (listener == null) {
            return;
        }
        if (!listener.isVisible() && !isOverlay){
            listener.setTitle("onADVideoContinue");
        }
    }

    public void onADVideoComplete(){
        isOverlay = true;
        if (listener == null) {
            return;
        }

        listener.setSubtitle("onADVideoComplete");
    }
}
