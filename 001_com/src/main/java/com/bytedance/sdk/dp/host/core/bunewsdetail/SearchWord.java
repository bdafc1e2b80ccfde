/*
 * Mutable holder pairing a search word with a tag; SearchWordBinder displays only the word.
 */
package com.bytedance.sdk.dp.host.core.bunewsdetail;

public class SearchWord {
    public String word;
    public String tag;

    public SearchWord() {
    }

    public SearchWord(String word, String tag) {
        this.word = word;
        this.tag = tag;
    }
}
