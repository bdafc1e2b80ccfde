// Stand-in for the renamed-packaging ad SDK's (outside code) ad image.
package com.bykv.vk.openvk;

public class TTImage {

    private final String imageUrl;

    public TTImage(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
