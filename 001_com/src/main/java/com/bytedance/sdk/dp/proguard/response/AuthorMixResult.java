package com.bytedance.sdk.dp.proguard.response;

import com.bytedance.sdk.dp.proguard.model.AuthorMix;
import com.bytedance.sdk.dp.proguard.net.PageResponse;

import org.json.JSONObject;

import java.util.List;

/**
 * Page of an author's mixes: total, cursor, has_more, data:[{mix_id, mix_name, total}].
 */
public class AuthorMixResult extends PageResponse<AuthorMix> {

    public void setJson(JSONObject json) {
        parse(json);
    }

    public int getOffset() {
        return getCursor();
    }

    public List<AuthorMix> getItems() {
        return getData();
    }
}
