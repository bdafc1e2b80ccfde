/*
 * Abstract host profile: subclasses must supply the debug flag, plugin name, version, context and
 * permissions. Session key, address, readiness, store support and region fall back to null or
 * false unless overridden. getStore hands out the store field only when hasStore is true.
 */
package com.bytedance.sdk.dp.proguard.al;

import android.content.Context;
import android.location.Address;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.adtnc.provider.AdTNCDefaultProvider;

public abstract class BaseHost {

    /**
     * Built once per host instance and package-visible, so same-package code can reach it without
     * the hasStore check.
     */
    KeyValueStore store = new AdTNCDefaultProvider();

    public abstract boolean isDebug();

    public abstract String getPluginName();

    public abstract int getVersion();

    public abstract Context getContext();

    public abstract String[] getPermissions();

    public String getSessionKey() {
        return null;
    }

    public Address findAddress(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");
        return null;
    }

    public boolean isReady() {
        return false;
    }

    public boolean hasStore() {
        return false;
    }

    // The store is only handed out when hasStore() reports support for it.
    public final KeyValueStore getStore() {
        return hasStore() ? store : null;
    }

    public String getRegion() {
        return null;
    }

}
