package com.bytedance.sdk.dp.proguard.events;

import com.bytedance.sdk.dp.proguard.bus.VisibilityEvent;

/**
 * The draw item at a position was covered (hidden) or uncovered.
 */
public class VisibilityChangeEvent extends VisibilityEvent {
    private final int position;
    private final boolean hidden;

    public VisibilityChangeEvent(int position, boolean hidden) {
        this.position = position;
        this.hidden = hidden;
    }

    public int getPosition() {
        return position;
    }

    public boolean isHidden() {
        return hidden;
    }
}
