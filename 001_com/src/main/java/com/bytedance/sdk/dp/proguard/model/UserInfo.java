/*
 * Reads a user from its JSON object once, at construction. Identity and profile fields are final.
 * The follow flag and the four counters can be changed afterwards through setters. Several getters
 * are aliases that return the same field.
 */
package com.bytedance.sdk.dp.proguard.model;

import org.json.JSONObject;

/**
 * An author or followed user (user JSON of the feed items and the follow list).
 */
public class UserInfo {
    private final String userId;
    private final String name;
    private final String avatarUrl;
    private final String coverUrl;
    private final String description;
    private final String authorCategory;
    private final boolean blocked;
    private final int accountStatus;
    private final int offset;
    /**
     * Unlike blocked, this flag is not final, so setFollowed can change it after parsing.
     */
    private boolean followed;
    private int fansCount;
    private int followingCount;
    private int likeCount;
    private int worksCount;

    /**
     * Strings go through VideoItem.str and become null when they are missing or JSON null. Absent
     * flags read as false and absent numbers as 0, so sparse JSON still builds an instance. The
     * json itself must be non-null.
     */
    public UserInfo(JSONObject json) {
        userId = VideoItem.str(json, "user_id");
        name = VideoItem.str(json, "name");
        avatarUrl = VideoItem.str(json, "avatar_url");
        coverUrl = VideoItem.str(json, "cover_url");
        description = VideoItem.str(json, "description");
        authorCategory = VideoItem.str(json, "author_category");
        followed = json.optBoolean("is_followed");
        blocked = json.optBoolean("is_blocked");
        accountStatus = json.optInt("account_status");
        fansCount = json.optInt("fans_count");
        followingCount = json.optInt("following_count");
        likeCount = json.optInt("like_count");
        worksCount = json.optInt("works_count");
        // Kept exactly as received; nothing in this class updates it.
        offset = json.optInt("offset");
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Alias of getUserId; both return user_id.
     */
    public String getId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Same field as getAuthorCategory.
     */
    public String getCategory() {
        return authorCategory;
    }

    public String getAuthorCategory() {
        return authorCategory;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    /**
     * Same field as getFollowingCount.
     */
    public int getFollowCount() {
        return followingCount;
    }

    public int getFollowingCount() {
        return followingCount;
    }

    public void setFollowingCount(int followingCount) {
        this.followingCount = followingCount;
    }

    public int getWorksCount() {
        return worksCount;
    }

    public void setWorksCount(int worksCount) {
        this.worksCount = worksCount;
    }

    public int getOffset() {
        return offset;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public boolean isBlocked() {
        return blocked;
    }

    /** A non-zero account_status marks a closed or banned account. */
    public boolean isAccountInvalid() {
        // A missing account_status reads as 0, so a user without the field counts as a valid
        // account.
        return accountStatus != 0;
    }
}
