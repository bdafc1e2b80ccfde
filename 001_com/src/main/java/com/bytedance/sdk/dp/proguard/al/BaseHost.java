package com.bytedance.sdk.dp.proguard.al;

import android.content.Context;
import android.location.Address;

import com.bytedance.pangle.transform.ZeusTransformUtils;

/**
 * Base for host descriptions. The defaults here return null or false, so a subclass overrides only
 * what it supports.
 */
public abstract class a {

    c a = new com.bytedance.sdk.adtnc.e.a();

    public abstract boolean a();

    public abstract String b();

    public abstract int c();

    public abstract Context getContext();

    public abstract String[] f();

    public String d() {
        return null;
    }

    /**
     * Always returns null here. The context is first passed through the livex wrapper.
     */
    public Address a(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");
        return null;
    }

    public boolean g() {
        return false;
    }

    public boolean h() {
        return false;
    }

    // The store is only handed out when h() reports support for it.
    public final c i() {
        return h() ? a : null;
    }

    public String e() {
        return null;
    }

}
