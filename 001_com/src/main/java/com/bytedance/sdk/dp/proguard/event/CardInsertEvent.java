/*
 * An event carrying one video item fixed at construction. getFeed and getItem both return that
 * same reference, so either name can be used.
 */
package com.bytedance.sdk.dp.proguard.event;

import com.bytedance.sdk.dp.proguard.bus.Event;
import com.bytedance.sdk.dp.proguard.model.VideoItem;

/**
 * An item to put into an empty card.
 */
public class CardInsertEvent extends Event {
    private final VideoItem item;

    public CardInsertEvent(VideoItem item) {
        this.item = item;
    }

    public VideoItem getFeed() {
        return item;
    }

    public VideoItem getItem() {
        return item;
    }
}
