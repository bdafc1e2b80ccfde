package com.bytedance.sdk.dp.proguard.response;

import com.bytedance.sdk.dp.proguard.entity.VideoModel;
import com.bytedance.sdk.dp.proguard.net.BaseResponse;

/**
 * Video model reply: data:{video_id, url, width, height}.
 */
public class VideoModelResponse extends BaseResponse<VideoModel> {
}
