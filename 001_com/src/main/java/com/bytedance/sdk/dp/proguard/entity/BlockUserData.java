package com.bytedance.sdk.dp.proguard.entity;

/**
 * data of the block/unblock reply.
 */
public class BlockUserData {
    public boolean create;
    public String description;
    public boolean block;
    public String userId;
}
