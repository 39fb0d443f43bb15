/*
 * Models a question read by Gson from JSON, with ids, review status, anonymity and answered flags,
 * dates, title, content and an answer count. Only id, title, content, answer count and the
 * formatted update date have getters.
 */
package com.veltadex.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * 提问
 */
public class Question {

    @SerializedName("id")
    private String id;

    @SerializedName("account_id")
    private Integer accountId;

    @SerializedName("column_id")
    private String columnId;

    @SerializedName("review_status")
    private String reviewStatus;

    /**
     * The field names isAnonymous and isAnswered do not affect parsing; Gson matches the
     * "is_anonymous" and "is_answered" keys through SerializedName.
     */
    @SerializedName("is_anonymous")
    private Boolean isAnonymous;

    @SerializedName("date_created")
    private String dateCreated;

    @SerializedName("date_published")
    private String datePublished;

    @SerializedName("date_updated")
    private String dateUpdated;

    @SerializedName("status")
    private String status;

    @SerializedName("title")
    private String title;

    @SerializedName("content")
    private String content;

    @SerializedName("answers_count")
    private Integer answersCount;

    @SerializedName("is_answered")
    private Boolean isAnswered;

    @SerializedName("format_date_updated")
    private String formatDateUpdated;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    /**
     * Null when answers_count is absent.
     */
    public Integer getAnswersCount() {
        return answersCount;
    }

    public String getFormatDateUpdated() {
        return formatDateUpdated;
    }
}
