package com.bytedance.sdk.dp.proguard.event;

import com.bytedance.sdk.dp.proguard.bus.Event;

/**
 * The server's refresh tip: how many new items and the text to show.
 */
public class RefreshTipEvent extends Event {
    private final long count;
    private final String content;

    public RefreshTipEvent(long count, String content) {
        this.count = count;
        this.content = content;
    }

    public long getCount() {
        return count;
    }

    public String getContent() {
        return content;
    }
}
