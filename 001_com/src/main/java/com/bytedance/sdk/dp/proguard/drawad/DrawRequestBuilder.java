package com.bytedance.sdk.dp.proguard.drawad;

import com.bytedance.sdk.dp.proguard.draw.DrawHolderBuilder;

import java.util.Map;

/**
 * What a page of the draw box loads: its source type, the host's scene, the list type it came
 * from, extra report fields and, for pages opened on given videos, the builder holding them.
 */
public class DrawRequestBuilder {
    public int sceneType;
    public String scene;
    public int feedScene;
    public Map<String, Object> extra;
    public DrawHolderBuilder holder;

    public static DrawRequestBuilder obtain() {
        return new DrawRequestBuilder();
    }

    public DrawRequestBuilder setSceneType(int sceneType) {
        this.sceneType = sceneType;
        return this;
    }

    public DrawRequestBuilder setScene(String scene) {
        this.scene = scene;
        return this;
    }

    public DrawRequestBuilder setExtra(Map<String, Object> extra) {
        this.extra = extra;
        return this;
    }

    public DrawRequestBuilder setHolder(DrawHolderBuilder holder) {
        this.holder = holder;
        return this;
    }
}
