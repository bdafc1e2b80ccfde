/*
 * Holds a deleted comment's id in its own field. The inherited data slot is typed Object.
 */
package com.bytedance.sdk.dp.proguard.response;

import com.bytedance.sdk.dp.proguard.net.BaseResponse;

/**
 * Reply of deleting a comment: data.comment_id.
 */
public class CommentIdData extends BaseResponse<Object> {
    private String commentId;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }
}
