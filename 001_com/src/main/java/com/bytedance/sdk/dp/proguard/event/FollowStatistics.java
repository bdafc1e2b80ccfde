package com.bytedance.sdk.dp.proguard.event;

import com.bytedance.sdk.dp.proguard.bus.Event;

/**
 * One like/follow step for the profile tab counters.
 */
public class FollowStatistics extends Event {

    public enum FollowStatAction {
        LIKE, UN_LIKE, FOLLOW, UN_FOLLOW
    }

    private FollowStatAction actionType;

    /**
     * Returns a fresh event on every call, so events already posted are never changed.
     */
    public static FollowStatistics getInstance() {
        return new FollowStatistics();
    }

    public FollowStatistics record(FollowStatAction action) {
        this.actionType = action;
        return this;
    }

    public FollowStatAction getActionType() {
        return actionType;
    }
}
