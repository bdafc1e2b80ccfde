package com.bytedance.sdk.dp.proguard.model;

import android.view.View;

/**
 * Pinned header row of the news list, carrying its view.
 */
public class NewsStickItem {
    public View view;
}
