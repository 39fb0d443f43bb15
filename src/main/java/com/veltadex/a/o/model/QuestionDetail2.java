/*
 * Question record decoded by Gson with the same fifteen fields as QuestionSummary. Its getters add
 * content, formatted update date and id to the answer count and title that QuestionSummary
 * exposes.
 */
package com.veltadex.a.o.model;

import com.google.gson.annotations.SerializedName;

public class QuestionDetail2 {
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
     * Questions carry a formatted update date, where the answer and reply records here carry a
     * formatted creation date.
     */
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
     * Boxed count, null rather than 0 when answers_count is absent.
     */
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

    public String getTitle() {
        return title;
    }
}
