package com.bytedance.sdk.dp.proguard.user;

import com.bytedance.sdk.dp.proguard.event.FollowEvent;
import com.bytedance.sdk.dp.proguard.model.UserInfo;

/**
 * Applies a follow event to a user shown in a list.
 */
public class UserFollowHelper {

    /** Copies the follow state, and the counts of the event's fresh user when it has one. */
    public static void applyFollowEvent(UserInfo user, FollowEvent event) {
        if (user == null || event == null) {
            return;
        }
        user.setFollowed(!event.isUnfollow());
        UserInfo fresh = event.getUser();
        if (fresh != null) {
            user.setFansCount(fresh.getFansCount());
            user.setFollowingCount(fresh.getFollowingCount());
        }
    }
}
