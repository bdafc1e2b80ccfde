package com.bytedance.sdk.dp;

/**
 * Article level asked for by the card and native-data feeds; sent as the query's column.
 */
public enum DPArticleLevel {
    LEVEL_1(1),
    LEVEL_2(2),
    LEVEL_3(3);

    private final int mLevel;

    DPArticleLevel(int level) {
        mLevel = level;
    }

    public int getLevel() {
        return mLevel;
    }
}
