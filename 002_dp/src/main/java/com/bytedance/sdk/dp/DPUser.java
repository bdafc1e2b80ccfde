package com.bytedance.sdk.dp;

/**
 * The host's signed-in user, passed to {@link IDPWidgetFactory#notifyUserInfo}.
 */
public final class DPUser {

    private long mUserId;

    public DPUser setUserId(long userId) {
        mUserId = userId;
        return this;
    }

    public long getUserId() {
        return mUserId;
    }

    @Override
    public String toString() {
        return "DPUser{userId=" + mUserId + "}";
    }
}
