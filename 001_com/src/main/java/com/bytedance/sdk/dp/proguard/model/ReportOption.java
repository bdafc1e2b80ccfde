package com.bytedance.sdk.dp.proguard.model;

/**
 * One report reason; type 321 asks for a free-text reason.
 */
public class ReportOption {
    private final int type;
    private final String text;

    public ReportOption(int type, String text) {
        this.type = type;
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }
}
