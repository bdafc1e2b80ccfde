package com.bytedance.sdk.dp.proguard.model;

import com.bytedance.sdk.dp.proguard.entity.BlockUserData;
import com.bytedance.sdk.dp.proguard.net.BaseResponse;

/**
 * Reply of blocking or unblocking a user.
 */
public class BlockUserResult extends BaseResponse<BlockUserData> {
}
