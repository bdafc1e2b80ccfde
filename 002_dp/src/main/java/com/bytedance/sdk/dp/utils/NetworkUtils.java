/*
 * Maps the active network reported by ConnectivityManager to this class's integer codes, and those
 * codes to the short strings sent with requests. getNetworkType reads the active NetworkInfo once
 * through getActiveInfo. It classifies the network by transport type and, for cellular, by radio
 * subtype. getNetworkTypeString only converts that code. Both public queries treat a null context,
 * a missing service or a lookup that throws as no network.
 */
package com.bytedance.sdk.dp.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Connectivity queries. Network type codes: 0 none, 1 Wi-Fi (or wired), 2 2G, 3 3G, 4 4G, 5 5G,
 * 6 other mobile.
 */
public final class NetworkUtils {

    public static final int TYPE_NONE = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_2G = 2;
    public static final int TYPE_3G = 3;
    public static final int TYPE_4G = 4;
    public static final int TYPE_5G = 5;
    public static final int TYPE_MOBILE = 6;

    private NetworkUtils() {
    }

    public static boolean isActive(Context context) {
        NetworkInfo info = getActiveInfo(context);
        // Requires a connected network, so one that is still connecting counts as inactive.
        return info != null && info.isConnected();
    }

    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveInfo(context);
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        int type = info.getType();
        // Ethernet is folded into the Wi-Fi code, so wired links report wifi in the ac parameter.
        if (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET) {
            return TYPE_WIFI;
        }
        // Any transport other than Wi-Fi, Ethernet or cellular lands in TYPE_MOBILE rather than
        // TYPE_NONE, because it is connected.
        if (type != ConnectivityManager.TYPE_MOBILE) {
            return TYPE_MOBILE;
        }
        // Only cellular connections reach this switch. The radio subtype picks the generation:
        // NETWORK_TYPE_HSPAP gives TYPE_3G and NETWORK_TYPE_NR gives TYPE_5G.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return TYPE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            // IWLAN is grouped with LTE as 4G.
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return TYPE_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return TYPE_5G;
            // Subtypes not listed, unknown included, give TYPE_MOBILE, so a connected cellular
            // link never reports TYPE_NONE.
            default:
                return TYPE_MOBILE;
        }
    }

    /**
     * Network type as sent in the {@code ac} request parameter.
     */
    public static String getNetworkTypeString(Context context) {
        switch (getNetworkType(context)) {
            case TYPE_WIFI:
                return "wifi";
            case TYPE_2G:
                return "2g";
            case TYPE_3G:
                return "3g";
            case TYPE_4G:
                return "4g";
            case TYPE_5G:
                return "5g";
            case TYPE_MOBILE:
                return "mobile";
            // TYPE_NONE ends up here, as would any code not listed above.
            default:
                return "none";
        }
    }

    private static NetworkInfo getActiveInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when no network is active; both callers turn null
            // into not connected.
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            // missing ACCESS_NETWORK_STATE permission: treated as no network
            return null;
        }
    }
}
