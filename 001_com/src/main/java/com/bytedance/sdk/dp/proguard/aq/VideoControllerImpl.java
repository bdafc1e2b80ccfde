package com.bytedance.sdk.dp.proguard.aq;

/**
 * initVideo is empty, so calling it has no effect.
 */
public class a implements b {
    @Override
    public void initVideo() {
    }
}
