/*
 * Reads a JSON array under a key into a list of non-empty strings or compiled regex patterns, and
 * checks whether a list is null or empty. Neither parser throws. Each returns null when the key is
 * absent, is not an array or is empty, and also when anything inside the loop fails.
 */
package com.bytedance.sdk.dp.proguard.ad;

import android.text.TextUtils;

import com.bytedance.pangle.transform.ZeusTransformUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonArrayUtils {

    public static boolean isListEmpty(List<?> list) {
        list = (List<?>) ZeusTransformUtils.wrapperContextForParams(list, List.class, "com.byted.dpsdklivex");
        return list == null || list.size() == 0;
    }

    public static List<String> parseStringList(JSONObject jsonObject, String key) {
        // A null jsonObject also ends in the catch below and yields null.
        try {
            JSONArray jsonArray = jsonObject.optJSONArray(key);
            // Null here, not an empty list, signals a missing or empty array, so callers must
            // null-check the result.
            if (jsonArray == null || jsonArray.length() <= 0) {
                return null;
            }
            int length = jsonArray.length();
            List<String> list = new ArrayList<>(length);
            for (int i = 0; i < length; i++) {
                String str = jsonArray.getString(i);
                // Empty strings are dropped, so a non-null result can still be empty; for example
                // ["", ""] gives an empty list.
                if (!TextUtils.isEmpty(str)) {
                    list.add(str);
                }
            }
            return list;
        } catch (Exception e) {
            // ignore
        }
        return null;
    }

    public static List<Pattern> parsePatternList(JSONObject jsonObject, String key) {
        try {
            JSONArray jsonArray = jsonObject.optJSONArray(key);
            if (jsonArray == null || jsonArray.length() <= 0) {
                return null;
            }
            int length = jsonArray.length();
            List<Pattern> list = new ArrayList<>(length);
            for (int i = 0; i < length; i++) {
                String str = jsonArray.getString(i);
                if (!TextUtils.isEmpty(str)) {
                    // One invalid expression throws inside compile and is swallowed by the catch,
                    // so the whole result becomes null rather than a partial list.
                    list.add(Pattern.compile(str));
                }
            }
            return list;
        } catch (Exception e) {
            // ignore
        }
        return null;
    }
}
