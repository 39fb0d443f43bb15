/*
 * Compact question record with the same fifteen fields as QuestionDetail2, but with getters only
 * for the answer count and the title.
 */
package com.veltadex.a.o.model;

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
    @SerializedName("format_date_updated")
    private String formatDateUpdated;
    @SerializedName("id")
    private String id;
    @SerializedName("is_anonymous")
    private Boolean isAnonymous;
    @SerializedName("is_answered")
    private Boolean isAnswered;
    @SerializedName("presenter_involved")
    private Boolean presenterInvolved;
    @SerializedName("review_status")
    private String reviewStatus;
    @SerializedName("status")
    private String status;
    @SerializedName("title")
    private String title;

    /**
     * Returns the boxed value; a missing answers_count gives null rather than 0, so arithmetic or
     * display code must supply a default.
     */
    public Integer getAnswersCount() {
        return answersCount;
    }

    public String getTitle() {
        return title;
    }
}
