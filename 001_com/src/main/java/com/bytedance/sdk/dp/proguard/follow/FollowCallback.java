package com.bytedance.sdk.dp.proguard.follow;

/**
 * Result of a follow request: 0 when it succeeded, else the error code.
 */
public interface FollowCallback {
    void onResult(int errorCode);
}
