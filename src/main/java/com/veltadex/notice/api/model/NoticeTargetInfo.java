/*
 * Set of optional ids describing what a notice points at, filled by Gson from the annotated keys.
 * Which ids are present depends on the JSON received; an absent key leaves its field null, so a
 * caller must null-check whichever id getter it uses. Several parsed fields, such as articleId and
 * courseId, have no getter here.
 */
package com.veltadex.notice.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * 通知对应主题的内容.
 */

public class NoticeTargetInfo {
    @SerializedName("answer_id")
    private String answerId;

    /**
     * The Java name appId maps to the key appid, and getAppId returns it.
     */
    @SerializedName("appid")
    private String appId;

    @SerializedName("article_id")
    private String articleId;
    @SerializedName("client")
    private String client;
    @SerializedName("code")
    private String code;
    @SerializedName("course_id")
    private String courseId;
    @SerializedName("course_reply_id")
    private String courseReplyId;
    @SerializedName("discussion_id")
    private String discussionId;
    @SerializedName("exercise_id")
    private String exerciseId;
    @SerializedName("lecture_id")
    private String lectureId;
    @SerializedName("lesson_id")
    private String lessonId;
    @SerializedName("post_id")
    private String postId;
    /**
     * Gson binds this field by the annotated key, so the Java field name plays no part in parsing.
     */
    @SerializedName("recourse_id")
    private String resourceId;
    @SerializedName("target_id")
    private String targetId;
    @SerializedName("target_type")
    private String targetType;

    @SerializedName("column_id")
    private String columnId;

    // 音频相关
    @SerializedName("speech_id")
    private String speechId;

    // 音频专辑
    @SerializedName("speech_album_id")
    private String speechAlbumId;

    // 问答相关
    @SerializedName("question_id")
    private String questionId;

    // 评论相关
    @SerializedName("comment_id")
    private String commentId;

    /**
     * Parsed from reply_id and returned by getReplyId; null when the notice carries no reply id.
     */
    @SerializedName("reply_id")
    private String replyId;

    // 头条
    @SerializedName("headline_id")
    private String headlineId;

    /**
     * Bound to the lower-case key pagepath and returned by getPagePath, independently of appId and
     * code.
     */
    @SerializedName("pagepath")
    private String pagePath;

    public String getAnswerId() {
        return answerId;
    }

    public String getAppId() {
        return appId;
    }

    public String getCode() {
        return code;
    }

    public String getColumnId() {
        return columnId;
    }

    public String getHeadlineId() {
        return headlineId;
    }

    public String getPagePath() {
        return pagePath;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getReplyId() {
        return replyId;
    }

    public String getSpeechAlbumId() {
        return speechAlbumId;
    }

    public String getSpeechId() {
        return speechId;
    }

    public String getTargetType() {
        return targetType;
    }
}
