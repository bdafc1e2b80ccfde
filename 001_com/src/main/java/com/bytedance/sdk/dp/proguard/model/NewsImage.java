/*
 * Image descriptor read once from its JSON object into final fields.
 */
package com.bytedance.sdk.dp.proguard.model;

import org.json.JSONObject;

/**
 * One image of a feed item: url, uri, width, height.
 */
public class NewsImage {
    private final String url;
    private final String uri;
    private final int width;
    private final int height;

    public NewsImage(JSONObject json) {
        // The json must be non-null, because str tolerates null but optInt does not. Missing width
        // or height becomes 0.
        url = VideoItem.str(json, "url");
        uri = VideoItem.str(json, "uri");
        width = json.optInt("width");
        height = json.optInt("height");
    }

    public String getUrl() {
        return url;
    }

    public String getUri() {
        return uri;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
