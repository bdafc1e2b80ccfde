/*
 * Carries the inputs of a follow or unfollow call. Instances come only from create() and are
 * filled through chained setters. FollowApi.buildFollowParams reads the public fields directly: a
 * fromGid of 0 is left out of the request, and a null userId or categoryName is put into the map
 * as null.
 */
package com.bytedance.sdk.dp.proguard.social;

public class FollowParams {
    public long fromGid;
    public String userId;
    public int source;
    public String categoryName;

    private FollowParams() {

    }

    public static FollowParams create() {
        return new FollowParams();
    }

    public FollowParams setFromGid(long fromGid) {
        this.fromGid = fromGid;
        return this;
    }

    public FollowParams setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public FollowParams setSource(int source) {
        this.source = source;
        return this;
    }

    public FollowParams setCategoryName(String categoryName) {
        this.categoryName = categoryName;
        return this;
    }

}
