// Stand-in for the video engine (outside code): a playable video description built from a VideoRef.
package com.ss.ttvideoengine.model;

public class VideoModel {

    private VideoRef videoRef;

    public void setVideoRef(VideoRef videoRef) {
        this.videoRef = videoRef;
    }

    public VideoRef getVideoRef() {
        return videoRef;
    }

    /** The model JSON as text, or null when no ref is set. */
    public String getJsonInfo() {
        return videoRef != null && videoRef.getJson() != null ? videoRef.getJson().toString() : null;
    }
}
