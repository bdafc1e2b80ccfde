package com.bytedance.sdk.dp.proguard.event;

import com.bytedance.sdk.dp.proguard.bus.Event;
import com.bytedance.sdk.dp.proguard.model.VideoItem;

/**
 * A card item was replaced: the old item goes, the new one (may be null) takes its place. An
 * event without items only asks the card to restore its placeholder when it became empty.
 */
public class CardChangeEvent extends Event {
    private VideoItem oldItem;
    private VideoItem newItem;

    public CardChangeEvent() {
    }

    public CardChangeEvent(VideoItem oldItem, VideoItem newItem) {
        this.oldItem = oldItem;
        this.newItem = newItem;
    }

    public VideoItem getOldItem() {
        return oldItem;
    }

    public VideoItem getNewItem() {
        return newItem;
    }

    public VideoItem getOldFeed() {
        return oldItem;
    }

    public VideoItem getNewFeed() {
        return newItem;
    }

    public VideoItem getRemovedItem() {
        return oldItem;
    }

    public VideoItem getBefore() {
        return oldItem;
    }

    public VideoItem getAfter() {
        return newItem;
    }
}
