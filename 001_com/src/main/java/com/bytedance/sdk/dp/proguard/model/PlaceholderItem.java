package com.bytedance.sdk.dp.proguard.model;

/**
 * Loading placeholder row of the video-card list.
 */
public class PlaceholderItem {
}
