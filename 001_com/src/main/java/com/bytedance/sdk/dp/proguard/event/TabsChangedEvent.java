package com.bytedance.sdk.dp.proguard.event;

import com.bytedance.sdk.dp.proguard.bus.Event;

/**
 * The news tabs changed; type 1 names the first tab 推荐, others 首页.
 */
public class TabsChangedEvent extends Event {
    private final int type;

    public TabsChangedEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
