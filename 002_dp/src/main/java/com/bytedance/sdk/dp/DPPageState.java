package com.bytedance.sdk.dp;

/**
 * Lifecycle state of an SDK page, reported through {@link IDPDrawListener#onDPPageStateChanged}.
 */
public enum DPPageState {
    ON_CREATE,
    ON_START,
    ON_RESUME,
    ON_PAUSE,
    ON_STOP,
    ON_DESTROY
}
