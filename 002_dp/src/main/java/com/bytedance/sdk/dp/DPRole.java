package com.bytedance.sdk.dp;

/**
 * Role of the user in "watch together": none, the host of the session, or a joining user.
 */
public enum DPRole {
    NONE,
    HOST,
    USER
}
