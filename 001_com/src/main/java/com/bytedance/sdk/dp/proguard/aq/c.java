package com.bytedance.sdk.dp.proguard.aq;

public interface c {

    /**
     * Sole member of c. Its implementation in a is empty.
     */
    void initVideo();

}
