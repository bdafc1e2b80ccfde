package com.bytedance.sdk.dp.proguard.model;

import com.bytedance.sdk.dp.proguard.net.BaseResponse;

import org.json.JSONObject;

/**
 * Article info reply; data is kept whole.
 */
public class GroupInfoResponse extends BaseResponse<JSONObject> {
}
