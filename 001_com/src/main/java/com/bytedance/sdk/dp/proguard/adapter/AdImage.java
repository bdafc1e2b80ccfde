/*
 * Adapts a TTImage to the ImageData type, passing the image through ZeusTransformUtils when it is
 * constructed and reporting its URL.
 */
package com.bytedance.sdk.dp.proguard.adapter;

import com.bykv.vk.openvk.TTImage;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.ad.ImageData;

public class AdImage extends ImageData {

    private TTImage image;

    public AdImage(TTImage image) {
        this.image = (TTImage) ZeusTransformUtils.wrapperContextForParams(image, TTImage.class, "com.byted.dpsdklivex");
    }

    @Override
    public String getImageUrl() {
        // With no image, the URL comes from the ImageData base instead.
        return image != null ? image.getImageUrl() : super.getImageUrl();
    }
}
