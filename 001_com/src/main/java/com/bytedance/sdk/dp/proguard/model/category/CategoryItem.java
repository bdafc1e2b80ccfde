/*
 * Reads one category entry from a JSON object into immutable fields; missing keys give empty
 * strings and false, except "visible", which defaults to true.
 */
package com.bytedance.sdk.dp.proguard.model.category;

import org.json.JSONObject;

/**
 * One news tab of the settings payload: name, category, visible, default, recommend.
 */
public class CategoryItem {
    private final String name;
    private final String category;
    private final boolean visible;
    private final boolean isDefault;
    private final boolean recommended;

    public CategoryItem(JSONObject json) {
        name = json.optString("name");
        category = json.optString("category");
        // An entry without a "visible" key stays visible, so only an explicit false hides the tab.
        visible = json.optBoolean("visible", true);
        isDefault = json.optBoolean("default");
        recommended = json.optBoolean("recommend");
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public boolean isRecommended() {
        return recommended;
    }
}
