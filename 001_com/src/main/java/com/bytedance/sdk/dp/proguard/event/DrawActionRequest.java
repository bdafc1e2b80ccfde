package com.bytedance.sdk.dp.proguard.event;

import com.bytedance.sdk.dp.proguard.bus.Event;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.social.DiggApi;

/**
 * The like state of a video changed, so lists showing it can update; sent, it also carries the new
 * state to the server.
 */
public class DrawActionRequest extends Event {
    private final VideoItem videoItem;
    private long groupId;
    private boolean like;
    private long count;

    public DrawActionRequest(VideoItem videoItem) {
        this.videoItem = videoItem;
    }

    public DrawActionRequest setGroupId(long groupId) {
        this.groupId = groupId;
        return this;
    }

    public DrawActionRequest setFollow(boolean like) {
        this.like = like;
        return this;
    }

    public DrawActionRequest setChecked(boolean like) {
        this.like = like;
        return this;
    }

    public DrawActionRequest setDigg(boolean like) {
        this.like = like;
        return this;
    }

    /**
     * The like count after this change.
     */
    public DrawActionRequest setCount(long count) {
        this.count = count;
        return this;
    }

    /**
     * Tells the lists only: the caller sends the digg itself.
     */
    public void execute() {
        super.send();
    }

    /**
     * Sends the new like state of the group to the server (digg or undigg), then tells the lists.
     */
    @Override
    public void send() {
        if (like) {
            DiggApi.digg(null, groupId, null);
        } else {
            DiggApi.undigg(null, groupId, null);
        }
        super.send();
    }

    public long getGroupId() {
        return groupId;
    }

    public long getId() {
        return groupId;
    }

    public boolean isLike() {
        return like;
    }

    public long getCount() {
        return count;
    }

    public VideoItem getVideoItem() {
        return videoItem;
    }
}
