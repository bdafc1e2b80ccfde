package com.bytedance.sdk.dp.proguard.aq;

/**
 * Service that prepares the video engine; implementing it only requires initVideo.
 */
public interface VideoController {

    /**
     * Sole member. Its implementation in VideoControllerImpl is empty.
     */
    void initVideo();

}
