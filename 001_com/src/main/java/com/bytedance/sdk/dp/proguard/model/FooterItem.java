package com.bytedance.sdk.dp.proguard.model;

/**
 * Trailing spacer row of the video-card list.
 */
public class FooterItem {
}
