/*
 * Contract for one dialog page that supplies its root view and has a release hook.
 */
package com.bytedance.sdk.dp.host.core.view.dislike;

import android.view.View;

public interface DislikeDialogView {
    View getView();

    void release();
}
