package com.bytedance.sdk.dp.proguard.ap;

import android.content.Context;

/**
 * createView(Context) yields a PreviewView, whose View is available from PreviewView.getView().
 */
public interface PreviewController {
    PreviewView createView(Context context);

    boolean isLoaded();

    boolean isReady();

    boolean canPreview();

    void startPreview();

    void stopPreview();
}
