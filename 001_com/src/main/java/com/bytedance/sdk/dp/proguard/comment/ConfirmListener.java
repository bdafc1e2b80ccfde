/*
 * Callback for the delete dialogs: onConfirm receives the comment id, onCancel the cancel.
 */
package com.bytedance.sdk.dp.proguard.comment;

public interface ConfirmListener {
    void onCancel();

    void onConfirm(String id);
}
