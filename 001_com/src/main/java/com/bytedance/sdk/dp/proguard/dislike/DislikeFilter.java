package com.bytedance.sdk.dp.proguard.dislike;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The dislike reasons the user picked, sent with a dislike as "filter_words".
 */
public class DislikeFilter {

    private final List<String> words = new ArrayList<>();

    public DislikeFilter(List<String> words) {
        if (words != null) {
            this.words.addAll(words);
        }
    }

    /**
     * The picked reasons as a JSON array text, e.g. ["reason a","reason b"].
     */
    public String getFilterWords() {
        return new JSONArray(words).toString();
    }
}
