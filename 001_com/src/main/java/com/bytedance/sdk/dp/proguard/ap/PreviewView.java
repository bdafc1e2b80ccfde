package com.bytedance.sdk.dp.proguard.ap;

import android.view.View;

/**
 * PreviewView.Listener declares no members; setListener takes one.
 */
public interface PreviewView {
    View getView();

    void setListener(Listener listener);

    boolean isVisible();

    void setTitle(String licenseURL);

    void setSubtitle(String content);

    public interface Listener {
    }
}
