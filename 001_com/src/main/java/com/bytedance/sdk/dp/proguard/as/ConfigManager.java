package com.bytedance.sdk.dp.proguard.as;

import android.content.Context;

import com.bytedance.pangle.transform.ZeusTransformUtils;

public class c {

    /**
     * Volatile so that double-checked locking cannot publish a half-built instance to another
     * thread.
     */
    private static volatile c instance = null;

    private d config;

    private c() {
    }

    public static c a() {
        if (instance == null) {
            synchronized (c.class) {
                // Second check under the lock keeps two threads that both saw null from creating
                // two instances.
                if (instance == null) {
                    instance = new c();
                }
            }
        }
        return instance;
    }

    public void a(Context context, String appId) {
        b.a((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"), appId);
    }

    public void update() {
        b.update();
    }

    /**
     * Until this is called, b() returns null and every getter from c() to q() throws
     * NullPointerException.
     */
    public void a(d config) {
        this.config = config;
    }

    public d b() {
        return config;
    }

    /**
     * Getters read config without a null check, so callers must set config first.
     */
    public String c() {
        return config.d;
    }

    public String d() {
        return config.n;
    }

    public String e() {
        return config.o;
    }

    public String f() {
        return config.p;
    }

    public String g() {
        return config.q;
    }

    public String h() {
        return config.r;
    }

    public String i() {
        return config.s;
    }

    public String j() {
        return config.t;
    }

    public String k() {
        return config.u;
    }

    public String l() {
        return config.y;
    }

    public String m() {
        return config.K;
    }

    public String n() {
        return config.D;
    }

    public String o() {
        return config.E;
    }

    public String p() {
        return config.M;
    }

    public String q() {
        return config.N;
    }
}
