/*
 * Request body for replying to a post or a comment, written by Gson with hyphenated keys. It holds
 * a target id, a comment id, and either an image comment (Post2) or a text comment (Topic). The
 * two public constructors differ only in which content field they fill, and the other one stays
 * null.
 */
package com.veltadex.fanta.feature.smallclass.model2;

import com.google.gson.annotations.SerializedName;
import com.veltadex.api.model.Post2;
import com.veltadex.api.model.Topic;

/**
 * 回复/评论帖子的请求
 * 包括文字、图片
 */
public final class CommentRequest {

    @SerializedName("target-id")
    private final String targetId;

    @SerializedName("comment-with-image")
    private final Post2 imageComment;

    @SerializedName("comment")
    private final Topic textComment;

    @SerializedName("comment-id")
    private final String commentId;

    public CommentRequest(final String targetId, final Post2 comment, final String commentId) {
        this(targetId, comment, null, commentId);
    }

    public CommentRequest(final String targetId, final Topic comment, final String commentId) {
        this(targetId, null, comment, commentId);
    }

    /**
     * No argument is checked, so a null comment id is accepted; with default Gson settings a null
     * field is left out of the JSON.
     */
    private CommentRequest(final String targetId, final Post2 imageComment, final Topic textComment, final String commentId) {
        this.targetId = targetId;
        this.imageComment = imageComment;
        this.textComment = textComment;
        this.commentId = commentId;
    }

    public Topic getTextComment() {
        return textComment;
    }

    public Post2 getImageComment() {
        return imageComment;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getCommentId() {
        return commentId;
    }
}
