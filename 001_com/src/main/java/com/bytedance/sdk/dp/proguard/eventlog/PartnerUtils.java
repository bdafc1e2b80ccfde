package com.bytedance.sdk.dp.proguard.eventlog;

import com.bytedance.sdk.dp.core.DevInfo;

/**
 * Partner values for request parameters and log fields. Never returns null.
 */
public final class PartnerUtils {

    private PartnerUtils() {
    }

    /**
     * The partner id from the SDK config; the argument (a category, token or nothing) does not
     * change it.
     */
    public static String getPartner(String ignored) {
        String partner = DevInfo.sPartner;
        return partner == null ? "" : partner;
    }

    public static String resolvePartner(String ignored) {
        return getPartner(ignored);
    }

    /**
     * The host scene the event happened in (the builder's source), or "" when unknown.
     */
    public static String getOpenScene(String category, String source) {
        return source == null ? "" : source;
    }

    /**
     * Partner type label of the logs; the SDK writes "default" (see InitHelper's init events).
     */
    public static String getPartnerType(String category, String source) {
        return "default";
    }
}
