// Stand-in for the renamed-packaging ad SDK's (outside code) express ad object (the stand-in never produces one).
package com.bykv.vk.openvk;

import android.app.Activity;

public interface TTNtExpressObject {

    void showInteractionExpressAd(Activity activity);
}
