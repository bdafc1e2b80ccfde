package com.bytedance.sdk.dp.proguard.model;

import com.bytedance.sdk.dp.proguard.login.TokenInfo;
import com.bytedance.sdk.dp.proguard.net.BaseResponse;

/**
 * Token reply; also carries the login id the token was requested for.
 */
public class TokenResponse extends BaseResponse<TokenInfo> {
    private String deviceId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
