package com.bytedance.sdk.dp.proguard.common;

import android.text.TextUtils;

/**
 * String helpers of the native-data token check.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        return TextUtils.isEmpty(s);
    }

    /**
     * Scrambles the check suffix by reversing it; applying it twice gives the input back.
     */
    public static String transform(String s) {
        return s == null ? null : new StringBuilder(s).reverse().toString();
    }

    public static String scramble(String s) {
        return transform(s);
    }
}
