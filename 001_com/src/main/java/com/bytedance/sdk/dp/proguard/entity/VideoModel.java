/*
 * Reads a video's id, address and size from one JSON object into final fields, which the getters
 * return unchanged.
 */
package com.bytedance.sdk.dp.proguard.entity;

import org.json.JSONObject;

/**
 * Playable video of an article: video_id, url, width, height.
 */
public class VideoModel {
    private final String videoId;
    private final String url;
    private final int width;
    private final int height;

    public VideoModel(JSONObject json) {
        // isNull is true for a missing key as well as for JSON null, so either case leaves the
        // string null.
        videoId = json.isNull("video_id") ? null : json.optString("video_id");
        url = json.isNull("url") ? null : json.optString("url");
        // optInt gives 0 when the key is missing or its value is not a number.
        width = json.optInt("width");
        height = json.optInt("height");
    }

    public String getVideoId() {
        return videoId;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
