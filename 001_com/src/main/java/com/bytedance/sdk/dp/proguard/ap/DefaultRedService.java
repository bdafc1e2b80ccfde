package com.bytedance.sdk.dp.proguard.ap;

import android.content.Context;

/**
 * PreviewController used when the red-packet plugin is absent: nothing is loaded, so there is no
 * view and nothing to preview.
 */
public class DefaultRedService implements PreviewController {

    @Override
    public PreviewView createView(Context context) {
        return null;
    }

    @Override
    public boolean isLoaded() {
        return false;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public boolean canPreview() {
        return false;
    }

    @Override
    public void startPreview() {
    }

    @Override
    public void stopPreview() {
    }
}
