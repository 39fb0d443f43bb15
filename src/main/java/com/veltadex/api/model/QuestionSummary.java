/*
 * Gson target for a question in a list: text, counts, dates, anonymity, and answered and review
 * state, without the asker's account object. setAnswered lets a caller mark the parsed copy
 * answered.
 */
package com.veltadex.api.model;

import com.google.gson.annotations.SerializedName;

public class QuestionSummary {

    @SerializedName("account_id")
    private Integer accountId;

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

    /**
     * Only the preformatted update date has a getter; the raw date strings do not.
     */
    @SerializedName("format_date_updated")
    private String formatDateUpdated;

    @SerializedName("id")
    private String id;

    @SerializedName("is_anonymous")
    private Boolean isAnonymous;

    /**
     * Boxed: null, true and false are three distinct states here.
     */
    @SerializedName("is_answered")
    private Boolean isAnswered;

    @SerializedName("review_status")
    private String reviewStatus;

    @SerializedName("status")
    private String status;

    @SerializedName("title")
    private String title;

    public Integer getAnswersCount() {
        return answersCount;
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

    public Boolean isAnswered() {
        return isAnswered;
    }

    /**
     * Changes only this object; answersCount stays as parsed, so marking it answered can leave the
     * count at, say, 0.
     */
    public void setAnswered(Boolean answered) {
        isAnswered = answered;
    }

    public String getReviewStatus() {
        return reviewStatus;
    }

    public String getTitle() {
        return title;
    }
}
