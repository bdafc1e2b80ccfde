package com.bytedance.sdk.dp.utils;

import android.text.TextUtils;

/**
 * Argument checks that fail loudly: each throws a {@link RuntimeException} carrying the message
 * when its condition does not hold.
 */
public final class AssertHelper {

    private AssertHelper() {
    }

    public static void throwNow(String msg) {
        throw new RuntimeException(msg);
    }

    public static void throwNull(Object obj, String msg) {
        if (obj == null) {
            throwNow(msg);
        }
    }

    public static void throwEmpty(String str, String msg) {
        if (TextUtils.isEmpty(str)) {
            throwNow(msg);
        }
    }

    public static void throwFalse(boolean condition, String msg) {
        if (!condition) {
            throwNow(msg);
        }
    }
}
