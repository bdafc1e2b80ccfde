package com.bytedance.sdk.dp.proguard.model;

import org.json.JSONObject;

/**
 * Related-content hints of an article (its related_info object).
 */
public class RelatedInfo {
    private final JSONObject data;

    public RelatedInfo(JSONObject data) {
        this.data = data;
    }

    public JSONObject getData() {
        return data;
    }
}
