package com.bytedance.sdk.dp.proguard.an;

import android.view.View;

/**
 * Cover handle returned by b.makePreviewCoverView; a() exposes its View.
 */
public interface c {
    View a();

    void a(String installedBundle);

    void b();

    void c();
}
