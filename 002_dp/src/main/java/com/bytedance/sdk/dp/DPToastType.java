package com.bytedance.sdk.dp;

/**
 * Kind of a toast passed to {@link IDPToastController}.
 */
public enum DPToastType {
    NONE,
    NETWORK_ERROR
}
