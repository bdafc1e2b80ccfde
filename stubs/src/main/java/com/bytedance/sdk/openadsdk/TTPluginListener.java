// Stand-in for the ad SDK's (outside code) plugin-load listener.
package com.bytedance.sdk.openadsdk;

import android.content.res.Resources;
import android.os.Bundle;

public interface TTPluginListener {

    void onPluginListener(int code, ClassLoader classLoader, Resources resources, Bundle extra);

    String packageName();

    Bundle config();
}
