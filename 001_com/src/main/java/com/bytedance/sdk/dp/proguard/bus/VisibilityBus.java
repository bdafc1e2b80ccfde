package com.bytedance.sdk.dp.proguard.bus;

/**
 * Registration point for {@link VisibilityListener}s; they are held by {@link EventBus}.
 */
public final class VisibilityBus {
    private static final VisibilityBus INSTANCE = new VisibilityBus();

    private VisibilityBus() {
    }

    public static VisibilityBus getInstance() {
        return INSTANCE;
    }

    public void register(VisibilityListener listener) {
        EventBus.getInstance().register(listener);
    }

    public void unregister(VisibilityListener listener) {
        EventBus.getInstance().unregister(listener);
    }
}
