// Stand-in for the ad SDK's (outside code) dislike dialog of an ad.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    void setDislikeInteractionCallback(DislikeInteractionCallback callback);

    void showDislikeDialog();

    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onSelected(int position, String value);

        void onCancel();

        void onRefuse();
    }
}
