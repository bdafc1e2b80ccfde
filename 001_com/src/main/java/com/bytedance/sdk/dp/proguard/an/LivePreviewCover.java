package com.bytedance.sdk.dp.proguard.an;

import android.view.View;

/**
 * Cover handle returned by LiveService.makePreviewCoverView; getView() exposes its View.
 */
public interface LivePreviewCover {
    View getView();

    void setTitle(String installedBundle);

    void show();

    void dismiss();
}
