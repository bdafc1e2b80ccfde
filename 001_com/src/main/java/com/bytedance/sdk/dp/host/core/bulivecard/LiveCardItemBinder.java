/*
 * Declares a single callback for binding an adapter item and its VideoItem to a root view.
 */
package com.bytedance.sdk.dp.host.core.bulivecard;

import android.view.View;

import com.bytedance.sdk.dp.proguard.adapter3.AdapterItem;
import com.bytedance.sdk.dp.proguard.model.VideoItem;

public interface LiveCardItemBinder {

    void onBindItem(View root, AdapterItem item, VideoItem videoItem);
}
