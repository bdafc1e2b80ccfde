package com.bytedance.sdk.dp.proguard.event;

/**
 * The follow page's counter step, seen by the profile page as a {@link FollowStatistics}.
 */
public class FollowStateEvent extends FollowStatistics {

    public enum Type {
        FOLLOW, UN_FOLLOW
    }

    public static FollowStateEvent obtain() {
        return new FollowStateEvent();
    }

    public FollowStateEvent setType(Type type) {
        record(type == Type.FOLLOW ? FollowStatAction.FOLLOW : FollowStatAction.UN_FOLLOW);
        return this;
    }
}
