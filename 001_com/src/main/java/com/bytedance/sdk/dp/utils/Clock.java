package com.bytedance.sdk.dp.utils;

/**
 * The time source of request signatures (callers divide by 1000 for the timestamp). The three
 * method names are the same wall clock in milliseconds.
 */
public class Clock {

    private static final Clock INSTANCE = new Clock();

    public static Clock getInstance() {
        return INSTANCE;
    }

    private Clock() {
    }

    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public long now() {
        return currentTimeMillis();
    }

    public long getCurrentTime() {
        return currentTimeMillis();
    }
}
