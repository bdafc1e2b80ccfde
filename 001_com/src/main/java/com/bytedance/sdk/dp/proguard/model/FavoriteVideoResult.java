package com.bytedance.sdk.dp.proguard.model;

import com.bytedance.sdk.dp.proguard.net.PageResponse;

import java.util.List;

/**
 * Page of liked videos: total, cursor, has_more, data:[item].
 */
public class FavoriteVideoResult extends PageResponse<VideoItem> {

    public void setItems(List<VideoItem> items) {
        setData(items);
    }
}
