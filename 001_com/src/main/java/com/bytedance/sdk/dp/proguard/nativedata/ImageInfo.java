/*
 * Mutable holder for one cover image's URL, URI, width and height. It is filled through its
 * setters by BaseNativeData.buildCoverImages and handed out as IDPNativeData.Image. Fields stay
 * null or 0 until they are set.
 */
package com.bytedance.sdk.dp.proguard.nativedata;

import com.bytedance.sdk.dp.IDPNativeData;

class ImageInfo implements IDPNativeData.Image {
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
