package com.bytedance.sdk.dp.proguard.bus;

/**
 * Base of the draw-page events; they travel on the same {@link EventBus}.
 */
public abstract class VisibilityEvent extends Event {
}
