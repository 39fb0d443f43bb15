/*
 * Gson model for the data part of a push message. Each JSON key maps by its SerializedName to a
 * private String field, and there are no setters, so values are set by deserialization; a key
 * missing from the JSON leaves its field null, and the getters return it unchanged.
 */
package com.veltadex.fanta.feature.push;

import com.google.gson.annotations.SerializedName;

/**
 * 消息中的数据
 * 各字段一律按 string 解析
 */
@SuppressWarnings("unused")
public final class NotificationPayload {

    /**
     * Ids are Strings even when the server sends numbers: Gson reads a JSON number such as 42 into
     * a String field as "42", so callers must parse before numeric use.
     */
    @SerializedName("account_id")
    private String accountId;

    @SerializedName("question_id")
    private String questionId;

    @SerializedName("answer_id")
    private String answerId;

    @SerializedName("album_id")
    private String albumId;

    @SerializedName("tag_id")
    private String tagId;

    @SerializedName("wanted_tag_id")
    private String wantedTagId;

    @SerializedName("talk_id")
    private String talkId;

    @SerializedName("topic_id")
    private String topicId;

    @SerializedName("recourse_id")
    private String recourseId;

    @SerializedName("speech_id")
    private String speechId;

    @SerializedName("speech_album_id")
    private String speechAlbumId;

    @SerializedName("headline_id")
    private String headlineId;

    @SerializedName("column_id")
    private String columnId;

    @SerializedName("post_id")
    private String postId;

    @SerializedName("reply_id")
    private String replyId;

    @SerializedName("article_id")
    private String articleId;

    @SerializedName("activity_id")
    private String activityId;

    /**
     * target_type and target_id arrive as separate strings; either may be null on its own, and the
     * getters check nothing.
     */
    @SerializedName("target_type")
    private String targetType;

    @SerializedName("target_id")
    private String targetId;

    @SerializedName("parent_id")
    private String parentId;

    @SerializedName("category_title")
    private String categoryTitle;

    @SerializedName("role")
    private String role;

    @SerializedName("status")
    private String status;

    /**
     * Returned as given; the string is not parsed or validated here.
     */
    @SerializedName("url")
    private String url;

    @SerializedName("message_id")
    private String messageId;

    @SerializedName("comment_id")
    private String commentId;

    @SerializedName("exercise_reply_id")
    private String exerciseReplyId;

    @SerializedName("exercise_id")
    private String exerciseId;

    @SerializedName("alert")
    private String alert;

    @SerializedName("course_id")
    private String courseId;

    @SerializedName("lecture_id")
    private String lectureId;

    /**
     * The JSON key is appid without an underscore, unlike the snake_case keys above, so renaming
     * the field must keep this annotation.
     */
    @SerializedName("appid")
    private String appId;

    /**
     * Same for pagepath: the annotation, not the field name, decides which key is read.
     */
    @SerializedName("pagepath")
    private String pagePath;

    /**
     * Each getter returns the raw field value, which may be null or empty.
     */
    public String getMessageId() {
        return messageId;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getAnswerId() {
        return answerId;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getTagId() {
        return tagId;
    }

    public String getWantedTagId() {
        return wantedTagId;
    }

    public String getTalkId() {
        return talkId;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getRecourseId() {
        return recourseId;
    }

    public String getSpeechId() {
        return speechId;
    }

    public String getSpeechAlbumId() {
        return speechAlbumId;
    }

    public String getHeadlineId() {
        return headlineId;
    }

    public String getColumnId() {
        return columnId;
    }

    public String getPostId() {
        return postId;
    }

    public String getReplyId() {
        return replyId;
    }

    public String getTargetType() {
        return targetType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getUrl() {
        return url;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getExerciseReplyId() {
        return exerciseReplyId;
    }

    public String getAppId() {
        return appId;
    }

    public String getPagePath() {
        return pagePath;
    }
}
