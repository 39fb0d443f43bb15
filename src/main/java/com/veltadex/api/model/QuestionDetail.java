/*
 * Gson target for a single question with its asker account, answer count, status strings, and
 * ownership and subscription flags. Compared with QuestionSummary it adds account, is_mine and
 * is_subscribed but offers no setter for the answered flag.
 */
package com.veltadex.api.model;

import com.google.gson.annotations.SerializedName;

public class QuestionDetail {

    @SerializedName("account")
    private Account account;

    @SerializedName("account_id")
    private Integer accountId;

    /**
     * Integer count as sent; null when absent, so add to it only after a null check.
     */
    @SerializedName("answers_count")
    private Integer answersCount;

    @SerializedName("column_id")
    private String columnId;

    @SerializedName("content")
    private String content;

    @SerializedName("date_created")
    private String dateCreated;

    @SerializedName("date_published")
    private String datePublished;

    @SerializedName("date_updated")
    private String dateUpdated;

    @SerializedName("format_date_updated")
    private String formatDateUpdated;

    @SerializedName("id")
    private String id;

    @SerializedName("is_anonymous")
    private Boolean isAnonymous;

    @SerializedName("is_answered")
    private Boolean isAnswered;

    /**
     * is_mine and is_subscribed parse but have no getters.
     */
    @SerializedName("is_mine")
    private Boolean isMine;

    @SerializedName("is_subscribed")
    private Boolean isSubscribed;

    /**
     * review_status and status are separate raw strings; only review_status has a getter.
     */
    @SerializedName("review_status")
    private String reviewStatus;

    @SerializedName("status")
    private String status;

    @SerializedName("title")
    private String title;

    public Account getAccount() {
        return account;
    }

    public Integer getAnswersCount() {
        return answersCount;
    }

    public String getColumnId() {
        return columnId;
    }

    public String getContent() {
        return content;
    }

    public String getFormatDateUpdated() {
        return formatDateUpdated;
    }

    public String getId() {
        return id;
    }

    /**
     * Null when is_answered is missing; unboxing that throws NullPointerException.
     */
    public Boolean isAnswered() {
        return isAnswered;
    }

    public String getReviewStatus() {
        return reviewStatus;
    }

    public String getTitle() {
        return title;
    }
}
