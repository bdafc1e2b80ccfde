package com.bytedance.sdk.dp.proguard.model;

import com.bytedance.sdk.dp.proguard.net.BaseResponse;

/**
 * Plain envelope reply (ret, msg, req_id), e.g. of the report endpoint.
 */
public class ApiResponse extends BaseResponse<Object> {

    public int getRet() {
        return getCode();
    }

    public void setRet(int ret) {
        setCode(ret);
    }
}
