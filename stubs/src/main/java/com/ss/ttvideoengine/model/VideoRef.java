// Stand-in for the video engine (outside code): the fields of a video model JSON the stand-in player uses.
package com.ss.ttvideoengine.model;

import com.ss.ttvideoengine.Resolution;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Reads "video_id", "video_duration" (seconds) and "video_list" (an array, or an object of
 * entries such as "video_1") whose streams carry "definition", "vwidth", "vheight", "size",
 * "file_hash" and "main_url".
 */
public class VideoRef {

    private JSONObject json;
    public String mVideoId;
    public double mVideoDuration;
    public final List<JSONObject> mVideoList = new ArrayList<>();

    public void extractFields(JSONObject json) {
        if (json == null) {
            throw new IllegalArgumentException("video model json is null");
        }
        this.json = json;
        mVideoId = json.optString("video_id", null);
        mVideoDuration = json.optDouble("video_duration", 0);
        mVideoList.clear();
        Object list = json.opt("video_list");
        if (list instanceof JSONArray) {
            JSONArray array = (JSONArray) list;
            for (int i = 0; i < array.length(); i++) {
                if (array.optJSONObject(i) != null) {
                    mVideoList.add(array.optJSONObject(i));
                }
            }
        } else if (list instanceof JSONObject) {
            JSONObject object = (JSONObject) list;
            for (Iterator<String> it = object.keys(); it.hasNext(); ) {
                JSONObject stream = object.optJSONObject(it.next());
                if (stream != null) {
                    mVideoList.add(stream);
                }
            }
        }
    }

    public JSONObject getJson() {
        return json;
    }

    public int getDurationMs() {
        return (int) Math.round(mVideoDuration * 1000);
    }

    /** The stream of this definition, or null. */
    public JSONObject getStream(Resolution resolution) {
        for (JSONObject stream : mVideoList) {
            if (resolution != null && resolution.definition.equals(stream.optString("definition"))) {
                return stream;
            }
        }
        return null;
    }
}
