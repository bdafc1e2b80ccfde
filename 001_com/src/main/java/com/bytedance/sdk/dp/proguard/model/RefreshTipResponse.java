package com.bytedance.sdk.dp.proguard.model;

import com.bytedance.sdk.dp.proguard.net.BaseResponse;

/**
 * Refresh tip reply: data.{req_id, count, tip}.
 */
public class RefreshTipResponse extends BaseResponse<RefreshTip> {
}
