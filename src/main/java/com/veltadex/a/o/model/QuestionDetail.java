/*
 * Read-only Gson model with every field of Question plus an Account and column_id; it is a
 * separate class, not a subclass, so a QuestionDetail cannot be passed where a Question is
 * expected.
 */
package com.veltadex.a.o.model;

import com.google.gson.annotations.SerializedName;

public class QuestionDetail {

    @SerializedName("account")
    private Account account;

    /**
     * Boxed as in Question; null when the key is missing, so if (detail.getAnswered()) throws on
     * unboxing.
     */
    @SerializedName("answered")
    private Boolean answered;

    @SerializedName("answers_count")
    private Integer answersCount;

    @SerializedName("column_id")
    private String columnId;

    @SerializedName("content")
    private String content;

    @SerializedName("format_date_updated")
    private String formatDateUpdated;

    @SerializedName("id")
    private String id;

    @SerializedName("review_status")
    private String reviewStatus;

    @SerializedName("title")
    private String title;

    public Account getAccount() {
        return account;
    }

    public Boolean getAnswered() {
        return answered;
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

    public String getReviewStatus() {
        return reviewStatus;
    }

    public String getTitle() {
        return title;
    }
}
