/*
 * An event carrying one video item, fixed when it is built and only read afterwards; it may be
 * null, since the constructor does not check.
 */
package com.bytedance.sdk.dp.proguard.event;

import com.bytedance.sdk.dp.proguard.bus.Event;
import com.bytedance.sdk.dp.proguard.model.VideoItem;

/**
 * The card should scroll to this item.
 */
public class CardFocusEvent extends Event {
    private final VideoItem item;

    public CardFocusEvent(VideoItem item) {
        this.item = item;
    }

    public VideoItem getItem() {
        return item;
    }
}
