// Stand-in for the ad SDK's (outside code) draw (full-screen video) feed ad object (made by StandInDrawAd).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public interface TTDrawFeedAd extends TTFeedAd {

    void setDrawVideoListener(DrawVideoListener listener);

    TTAdDislike getDislikeDialog(Activity activity);

    interface DrawVideoListener {
        void onClickRetry();

        void onClick();
    }
}
