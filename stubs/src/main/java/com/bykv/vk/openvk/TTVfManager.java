// Stand-in for the renamed-packaging ad SDK's (outside code) manager.
package com.bykv.vk.openvk;

import com.bytedance.sdk.openadsdk.TTAdSdk;

public class TTVfManager {

    TTVfManager() {
    }

    public String getSDKVersion() {
        return TTAdSdk.getAdManager().getSDKVersion();
    }
}
