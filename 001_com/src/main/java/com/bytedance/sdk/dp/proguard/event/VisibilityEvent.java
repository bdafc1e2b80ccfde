package com.bytedance.sdk.dp.proguard.event;

import com.bytedance.sdk.dp.proguard.events.VisibilityChangeEvent;

/**
 * Visibility change seen by the draw ad holders; one posted object also reaches DrawAdItem.
 */
public class VisibilityEvent extends VisibilityChangeEvent {

    public VisibilityEvent(int position, boolean hidden) {
        super(position, hidden);
    }
}
