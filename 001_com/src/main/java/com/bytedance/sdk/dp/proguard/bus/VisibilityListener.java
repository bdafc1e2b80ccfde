package com.bytedance.sdk.dp.proguard.bus;

/**
 * Bus listener that only sees {@link VisibilityEvent}s. Subclasses override either
 * {@link #onVisibilityEvent(VisibilityEvent)} or {@link #onEvent(VisibilityEvent)}.
 */
public abstract class VisibilityListener implements EventListener {

    @Override
    public final void onEvent(Event event) {
        if (event instanceof VisibilityEvent) {
            onVisibilityEvent((VisibilityEvent) event);
        }
    }

    public void onVisibilityEvent(VisibilityEvent event) {
        onEvent(event);
    }

    public void onEvent(VisibilityEvent event) {
    }
}
