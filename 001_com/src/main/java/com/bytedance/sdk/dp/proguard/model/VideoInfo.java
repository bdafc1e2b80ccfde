package com.bytedance.sdk.dp.proguard.model;

import org.json.JSONObject;

/**
 * One playable stream of a video: preload key and URL.
 */
public class VideoInfo {
    private final String key;
    private final String url;

    public VideoInfo(JSONObject json) {
        key = VideoItem.str(json, "key");
        url = VideoItem.str(json, "url");
    }

    public String getKey() {
        return key;
    }

    public String getUrl() {
        return url;
    }
}
