package com.bytedance.sdk.dp.proguard.event;

import android.text.TextUtils;

import com.bytedance.sdk.dp.proguard.bus.Event;
import com.bytedance.sdk.dp.proguard.model.UserInfo;

/**
 * The follow state of a user changed. A block is posted with blocked set and the author id.
 */
public class FollowEvent extends Event {
    public boolean blocked;
    public String authorId;
    public boolean followed;
    public String userId;
    /**
     * The fresh user when the sender has one, else null.
     */
    public UserInfo user;

    public UserInfo getUser() {
        return user;
    }

    public String getUserId() {
        return TextUtils.isEmpty(userId) ? authorId : userId;
    }

    public boolean isUnfollow() {
        return !followed;
    }
}
