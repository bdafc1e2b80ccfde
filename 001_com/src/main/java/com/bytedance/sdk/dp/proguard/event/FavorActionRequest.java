/*
 * An event holding a group id and a favorite flag, set through chained setters that each return
 * this so a request can be built in one expression.
 */
package com.bytedance.sdk.dp.proguard.event;

import com.bytedance.sdk.dp.proguard.bus.Event;

/**
 * The favorite state of an item changed.
 */
public class FavorActionRequest extends Event {
    /**
     * Stays 0 until setGroupId is called; favor likewise stays false.
     */
    private long groupId;
    private boolean favor;

    public FavorActionRequest setGroupId(long groupId) {
        this.groupId = groupId;
        return this;
    }

    public FavorActionRequest setFavor(boolean favor) {
        this.favor = favor;
        return this;
    }

    /**
     * Same effect as setFavor; either name stores the flag.
     */
    public FavorActionRequest setChecked(boolean favor) {
        this.favor = favor;
        return this;
    }

    public long getGroupId() {
        return groupId;
    }

    public boolean isFavor() {
        return favor;
    }
}
