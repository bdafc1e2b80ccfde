/*
 * Parses a play-data object into two parts: the raw video_model JSON, which is kept unparsed, and
 * a list of VideoInfo streams.
 */
package com.bytedance.sdk.dp.proguard.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Play data of a video item: the engine's video_model JSON and the video_list streams.
 */
public class VideoData {
    private final JSONObject videoModelJson;
    private final List<VideoInfo> videoInfos = new ArrayList<>();

    public VideoData(JSONObject json) {
        // Null when video_model is absent or is not an object.
        videoModelJson = json.optJSONObject("video_model");
        JSONArray list = json.optJSONArray("video_list");
        // When video_list is missing, the null check in the loop condition leaves the list empty.
        // Non-object entries are skipped, so list positions can differ from JSON indices.
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject o = list.optJSONObject(i);
            if (o != null) {
                videoInfos.add(new VideoInfo(o));
            }
        }
    }

    public JSONObject getVideoModelJson() {
        return videoModelJson;
    }

    public List<VideoInfo> getVideoInfos() {
        // Returns the internal list itself, so any change a caller makes shows up here.
        return videoInfos;
    }
}
