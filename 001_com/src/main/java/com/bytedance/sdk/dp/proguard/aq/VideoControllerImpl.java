/*
 * Empty VideoController; initVideo returns at once with no effect.
 */
package com.bytedance.sdk.dp.proguard.aq;

public class VideoControllerImpl implements VideoController {
    @Override
    public void initVideo() {
    }
}
