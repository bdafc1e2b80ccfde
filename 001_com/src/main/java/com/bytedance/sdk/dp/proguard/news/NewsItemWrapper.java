/*
 * Wraps one VideoItem so it can serve as a DPBanner page; the item is fixed at construction and
 * returned unchanged.
 */
package com.bytedance.sdk.dp.proguard.news;

import com.bytedance.sdk.dp.host.core.view.DPBanner;
import com.bytedance.sdk.dp.proguard.model.VideoItem;

/**
 * A feed item as a banner page.
 */
public class NewsItemWrapper implements DPBanner.Item<VideoItem> {
    private final VideoItem item;

    public NewsItemWrapper(VideoItem item) {
        this.item = item;
    }

    public VideoItem getItem() {
        return item;
    }
}
