package com.bytedance.sdk.dp.proguard.response;

import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.net.PageResponse;

import org.json.JSONObject;

/**
 * Page of a user's (or one mix's) videos: total, cursor, has_more, data:[item].
 */
public class MixListResult extends PageResponse<VideoItem> {

    public void setJson(JSONObject json) {
        parse(json);
    }
}
