/*
 * Lets a selector take one callback that receives its result as an untyped object.
 */
package com.bytedance.sdk.dp.host.core.view.dislike;

public interface DislikeSelector {
    interface DislikeCallback {
        void onResult(Object object);
    }

    void setCallback(DislikeCallback callback);
}
