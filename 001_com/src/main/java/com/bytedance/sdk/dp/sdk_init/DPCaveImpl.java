/*
 * Builds a four-line text holding the device id, token, user id and user type, one "name:value"
 * pair per line, each ending in "\n", and returns whatever FeatureSwitch.getValue makes of that
 * whole text.
 */
package com.bytedance.sdk.dp.sdk_init;

import com.bytedance.sdk.dp.proguard.feature.FeatureSwitch;
import com.bytedance.sdk.dp.proguard.login.TokenManager;
import com.bytedance.sdk.dp.utils.DeviceInfo;

class DPCaveImpl {

    public static String getDebugInfo() {
        StringBuilder sb = new StringBuilder();
        String did = "did:" + DeviceInfo.getDeviceId() + "\n";
        String token = "token:" + TokenManager.getInstance().getToken() + "\n";
        String userId = "user_id:" + TokenManager.getInstance().getUserId() + "\n";
        String userType = "user_type:" + TokenManager.getInstance().getUserType() + "\n";

        sb.append(did).append(token).append(userId).append(userType);

        return FeatureSwitch.getValue(sb.toString());
    }
}
