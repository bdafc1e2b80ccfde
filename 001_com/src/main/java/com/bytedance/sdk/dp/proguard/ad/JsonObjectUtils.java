/*
 * Reads jsonObject[key1][key2] as a JSON object, returning null when the input is null or when
 * either level is missing or is not a JSON object.
 */
package com.bytedance.sdk.dp.proguard.ad;

import org.json.JSONObject;

public class JsonObjectUtils {

    public static JSONObject optNestedObject(JSONObject jsonObject, String key1, String key2) {
        if(jsonObject == null) {
            return null;
        }
        JSONObject jsonObject1 = jsonObject.optJSONObject(key1);
        if(jsonObject1 == null) {
            return null;
        }
        return jsonObject1.optJSONObject(key2);
    }
}
