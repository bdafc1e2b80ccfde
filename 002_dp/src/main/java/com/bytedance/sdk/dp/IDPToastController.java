package com.bytedance.sdk.dp;

import android.content.Context;

/**
 * Lets the host show the SDK's toasts itself.
 */
public interface IDPToastController {

    /**
     * @return true when the host has shown the toast, false to let the SDK show it
     */
    boolean onToast(Context context, String msg, DPToastType type);
}
