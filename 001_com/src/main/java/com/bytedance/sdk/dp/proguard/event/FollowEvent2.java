package com.bytedance.sdk.dp.proguard.event;

import com.bytedance.sdk.dp.proguard.model.UserInfo;

/**
 * Result of a follow, unfollow or block request, optionally with the fresh user.
 */
public class FollowEvent2 extends FollowEvent {
    public boolean failed;

    public UserInfo getUserInfo() {
        return getUser();
    }

    public boolean isCancel() {
        return isUnfollow();
    }

    public boolean isFollow() {
        return !isUnfollow();
    }

    public boolean isFailed() {
        return failed;
    }

    public boolean isBlockAction() {
        return blocked;
    }
}
