/*
 * Adapts an SDK TTImage to ImageData, returning its URL, or the base class URL when built with a
 * null image.
 */
package com.bytedance.sdk.dp.proguard.ad2;

import com.bytedance.sdk.dp.proguard.ad.ImageData;
import com.bytedance.sdk.openadsdk.TTImage;

public class FeedImageWrapper extends ImageData {

    private TTImage image;

    public FeedImageWrapper(TTImage image) {
        this.image = image;
    }

    @Override
    public String getImageUrl() {
        if (image != null) {
            return image.getImageUrl();
        }
        return super.getImageUrl();
    }
}
