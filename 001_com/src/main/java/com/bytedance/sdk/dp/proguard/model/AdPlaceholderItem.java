package com.bytedance.sdk.dp.proguard.model;

/**
 * A list slot where an ad is inserted.
 */
public class AdPlaceholderItem {
}
