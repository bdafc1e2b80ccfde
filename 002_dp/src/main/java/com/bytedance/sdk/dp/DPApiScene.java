/*
 * Each of the two constants carries the lowercase text that getScene returns for encoding into
 * request parameters.
 */
package com.bytedance.sdk.dp;

/**
 * Scene encoded into {@link IDPWidgetFactory#getApiParams(DPApiScene)}.
 */
public enum DPApiScene {
    WINDOW("window"),
    API_STREAM("api_stream");

    private final String mScene;

    DPApiScene(String scene) {
        mScene = scene;
    }

    public String getScene() {
        return mScene;
    }
}
