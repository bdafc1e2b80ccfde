/*
 * Holds the id, text and creation time of a posted comment as plain fields with getters and
 * setters. The inherited data slot is typed Object, so these values live in their own fields.
 */
package com.bytedance.sdk.dp.proguard.response;

import com.bytedance.sdk.dp.proguard.net.BaseResponse;

/**
 * Reply of posting a comment: data.{comment_id_str, comment_text, create_time}.
 */
public class CommentData extends BaseResponse<Object> {
    private String commentId;
    private String text;
    private long createTime;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getText() {
        return text;
    }

    /**
     * Writes the text field, which getText returns.
     */
    public void setCommentText(String text) {
        this.text = text;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
