package com.bytedance.sdk.dp.proguard.model;

import com.bytedance.sdk.dp.proguard.net.BaseResponse;

/**
 * Reply of a dislike action (envelope only).
 */
public class DislikeResult extends BaseResponse<Object> {
}
