package com.bytedance.sdk.dp.proguard.ap;

import android.view.View;

/**
 * c.a declares no members; a(a) takes one as its listener.
 */
public interface c {
    View a();

    void a(a listener);

    boolean b();

    void a(String licenseURL);

    void b(String content);

    public interface a {
    }
}
