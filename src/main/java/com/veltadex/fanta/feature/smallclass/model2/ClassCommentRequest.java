/*
 * Request body for commenting on a class, written by Gson with hyphenated keys. Each public
 * constructor fills one of the image comment (Post2) or the text comment (Topic) and sets
 * comment-type to match: true for an image, false for text.
 */
package com.veltadex.fanta.feature.smallclass.model2;

import com.google.gson.annotations.SerializedName;
import com.veltadex.api.model.Post2;
import com.veltadex.api.model.Topic;

/**
 * 评论请求
 */
public final class ClassCommentRequest {

    @SerializedName("class-id")
    private final String classId;

    @SerializedName("comment-type")
    private final boolean commentType;

    @SerializedName("comment-with-image")
    private final Post2 imageComment;

    @SerializedName("comment")
    private final Topic textComment;

    public ClassCommentRequest(String classId, Post2 comment) {
        this(classId, true, comment, null);
    }

    public ClassCommentRequest(String classId, Topic comment) {
        this(classId, false, null, comment);
    }

    /**
     * The private constructor keeps the flag and the filled field in step; the other comment field
     * stays null, and Gson leaves null fields out of the JSON by default.
     */
    private ClassCommentRequest(String classId, boolean commentType, Post2 imageComment, Topic textComment) {
        this.classId = classId;
        this.commentType = commentType;
        this.imageComment = imageComment;
        this.textComment = textComment;
    }

    public Post2 getImageComment() {
        return imageComment;
    }

    public Topic getTextComment() {
        return textComment;
    }

    public String getClassId() {
        return classId;
    }

}
