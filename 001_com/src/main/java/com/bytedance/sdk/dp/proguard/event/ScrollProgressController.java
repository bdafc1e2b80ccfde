/*
 * One shared event object: setProgress overwrites its value and dispatch posts that same object to
 * the event bus.
 */
package com.bytedance.sdk.dp.proguard.event;

import com.bytedance.sdk.dp.proguard.bus.EventBus;
import com.bytedance.sdk.dp.proguard.bus.Event;

/**
 * Swipe progress (0..1) of a video card towards its "more" end; one reused instance.
 */
public class ScrollProgressController extends Event {
    private static final ScrollProgressController INSTANCE = new ScrollProgressController();

    private float progress;

    public static ScrollProgressController getInstance() {
        return INSTANCE;
    }

    /**
     * The value is stored as given, with no clamping. A receiver that keeps the reference sees
     * later values too.
     */
    public ScrollProgressController setProgress(float progress) {
        this.progress = progress;
        return this;
    }

    public float getProgress() {
        return progress;
    }

    public void dispatch() {
        EventBus.getInstance().post(this);
    }
}
