package com.bytedance.sdk.dp.proguard.model;

/**
 * Leading spacer row of the video-card list.
 */
public class HeaderItem {
}
