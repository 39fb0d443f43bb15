/*
 * Reads the same JSON keys as Question, into fields named anonymous and answered rather than
 * isAnonymous and isAnswered. It exposes only the answer count and title.
 */
package com.veltadex.api.model;

import com.google.gson.annotations.SerializedName;

public class QuestionSummary2 {
    @SerializedName("id")
    private String id;

    @SerializedName("account_id")
    private Integer accountId;

    @SerializedName("column_id")
    private String columnId;

    @SerializedName("review_status")
    private String reviewStatus;

    @SerializedName("is_anonymous")
    private Boolean anonymous;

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
    private Boolean answered;

    @SerializedName("format_date_updated")
    private String formatDateUpdated;

    /**
     * Returns a boxed Integer that is null when answers_count is missing. A caller that wants to
     * show "0 answers" in that case must supply the zero itself.
     */
    public Integer getAnswersCount() {
        return answersCount;
    }

    public String getTitle() {
        return title;
    }
}
