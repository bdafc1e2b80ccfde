package com.bytedance.sdk.dp.proguard.event;

import com.bytedance.sdk.dp.proguard.model.VideoItem;

/**
 * Like change of an article page; listeners see it as a {@link DrawActionRequest}.
 */
public class DiggActionRequest extends DrawActionRequest {

    public DiggActionRequest(VideoItem videoItem) {
        super(videoItem);
    }
}
