/*
 * Plain mutable holder for one cover image's url, uri, width and height, filled by BaseNativeData
 * from a NewsImage and handed out through IDPNativeData.Image. Width and height stay 0 until set.
 */
package com.bytedance.sdk.dp.host.core.bunative;

import com.bytedance.sdk.dp.IDPNativeData;

/**
 * Desc: 单图图片类
 */
class NativeImage implements IDPNativeData.Image {

    private String url;
    private String uri;
    private int width;
    private int height;

    @Override
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    @Override
    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
