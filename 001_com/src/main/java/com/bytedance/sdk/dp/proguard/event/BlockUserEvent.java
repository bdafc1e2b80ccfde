package com.bytedance.sdk.dp.proguard.event;

import com.bytedance.sdk.dp.proguard.bus.Event;

/**
 * A user was blocked (or unblocked).
 */
public class BlockUserEvent extends Event {
    public boolean blocked;
    public String userId;
}
