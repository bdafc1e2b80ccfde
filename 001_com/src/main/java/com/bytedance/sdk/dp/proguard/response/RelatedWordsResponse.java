/*
 * Keeps related words and tags in two lists that start empty and are never replaced. The getters
 * return those same lists, so callers fill or read them in place.
 */
package com.bytedance.sdk.dp.proguard.response;

import com.bytedance.sdk.dp.proguard.net.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Related search words of an article: data:{words:[], tags:[]}.
 */
public class RelatedWordsResponse extends BaseResponse<Object> {
    private final List<String> words = new ArrayList<>();
    private final List<String> tags = new ArrayList<>();

    public List<String> getWords() {
        return words;
    }

    public List<String> getTags() {
        return tags;
    }
}
