package com.bytedance.sdk.dp.proguard.livestate;

import com.bytedance.sdk.dp.ILiveListener;

/**
 * {@link ILiveListener} under the name the second LiveService copy uses.
 */
public interface LiveStateListener extends ILiveListener {

    void onResult(boolean success);

    @Override
    default void onLiveInitResult(boolean success) {
        onResult(success);
    }
}
