package com.bytedance.sdk.dp.proguard.event;

import com.bytedance.sdk.dp.proguard.bus.VisibilityEvent;

/**
 * Locks (true) or unlocks swiping between the draw page tabs.
 */
public class ScrollLockEvent extends VisibilityEvent {
    private final boolean locked;

    public ScrollLockEvent(boolean locked) {
        this.locked = locked;
    }

    public boolean isLocked() {
        return locked;
    }
}
