/*
 * Adds a key/value pair to a string map only when both are non-null and non-empty, so an empty
 * value never overwrites an existing entry.
 */
package com.bytedance.sdk.dp.utils;

import android.text.TextUtils;

import com.bytedance.pangle.transform.ZeusTransformUtils;

import java.util.Map;

public class MapUtils {

    public static void putIfNotEmpty(String key, String value, Map<String, String> param) {
        param = (Map<String, String>) ZeusTransformUtils.wrapperContextForParams(param , Map.class , "com.byte"+"d.dpsdkli"+"vex");
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }

        param.put(key, value);
    }

}
