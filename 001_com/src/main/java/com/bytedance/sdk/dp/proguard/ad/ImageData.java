package com.bytedance.sdk.dp.proguard.ad;

/**
 * One image of an ad. The wrappers return the URL of their SDK image and fall back to this class
 * when they have none.
 */
public class ImageData {

    public String getImageUrl() {
        return null;
    }
}
