package com.bytedance.sdk.dp.proguard.ap;

import android.content.Context;

/**
 * a(Context) yields a c, whose View is available from c.a().
 */
public interface b {
    c a(Context context);

    boolean a();

    boolean b();

    boolean c();

    void d();

    void e();
}
