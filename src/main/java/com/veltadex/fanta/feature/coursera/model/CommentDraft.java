/*
 * Holds the text of a draft comment, keyed by the post and the comment it belongs to. Gson maps
 * the fields to postID, commentID and content, and matches lets a lookup find the stored draft for
 * the same pair.
 */
package com.veltadex.fanta.feature.coursera.model;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.veltadex.fanta.common.helper.Matchable;

public final class CommentDraft implements Matchable {

    @SerializedName("postID")
    private final String postId;

    @SerializedName("commentID")
    private final String commentId;

    @SerializedName("content")
    private String content;

    public CommentDraft(@NonNull String postId, @NonNull String commentId) {
        this.postId = postId;
        this.commentId = commentId;
    }

    public String getPostId() {
        return postId;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * True for the same instance. Otherwise true only for another CommentDraft whose postId equals
     * this non-null postId and whose commentId is equal, where two null commentIds count as equal.
     * A draft with a null postId matches nothing but itself.
     */
    @Override
    public boolean matches(@NonNull Matchable b) {
        if (this == b) return true;
        return (b instanceof CommentDraft) && (postId != null) && (postId.equals(((CommentDraft) b).getPostId())) && (commentId != null ? commentId.equals(((CommentDraft) b).getCommentId()) : ((CommentDraft) b).getCommentId() == null);
    }
}
