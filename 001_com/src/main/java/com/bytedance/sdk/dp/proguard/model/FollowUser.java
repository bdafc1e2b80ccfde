/*
 * Plain holder of a follow or unfollow result, filled through its setters. Only status and
 * userInfo can be read back; userId, created and description are stored but have no getters.
 */
package com.bytedance.sdk.dp.proguard.model;

/**
 * Result of a follow/unfollow action: data.{user_id, create, description, user_info} and the
 * reply code.
 */
public class FollowUser {
    /**
     * Holds the reply code, kept apart from the user data fields.
     */
    private int status;
    private String userId;
    private boolean created;
    private String description;
    private UserInfo userInfo;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCreated(boolean created) {
        this.created = created;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
