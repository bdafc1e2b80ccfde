package com.bytedance.sdk.dp.proguard.aq;

/**
 * Declares nothing beyond c, so implementing b only requires initVideo.
 */
public interface b extends c {

}
