/*
 * Answer record with the same fields as AnswerFull plus a nested QuestionSummary, but read-only.
 * Its getters cover only the content, the formatted creation date, the id, the nested question and
 * the question id.
 */
package com.veltadex.a.o.model;

import com.google.gson.annotations.SerializedName;

public class AnswerSummary {
    @SerializedName("account")
    private Account account;
    @SerializedName("account_id")
    private Integer accountId;
    @SerializedName("column_id")
    private String columnId;
    @SerializedName("comments_count")
    private Integer commentsCount;
    @SerializedName("content")
    private String content;
    @SerializedName("date_created")
    private String dateCreated;
    @SerializedName("date_updated")
    private String dateUpdated;
    @SerializedName("format_date_created")
    private String formatDateCreated;
    @SerializedName("id")
    private String id;
    @SerializedName("is_sticky")
    private Boolean isSticky;
    @SerializedName("is_supported")
    private Boolean isSupported;
    @SerializedName("presenter_liking")
    private Boolean presenterLiking;
    /**
     * Decoded as QuestionSummary, whose getters return only the title and the answer count. It is
     * null when the payload has no question key, so callers that need just the id should use
     * getQuestionId instead.
     */
    @SerializedName("question")
    private QuestionSummary question;
    @SerializedName("question_id")
    private String questionId;
    @SerializedName("review_status")
    private String reviewStatus;
    @SerializedName("supports_count")
    private Integer supportsCount;

    public String getContent() {
        return content;
    }

    public String getFormatDateCreated() {
        return formatDateCreated;
    }

    public String getId() {
        return id;
    }

    public QuestionSummary getQuestion() {
        return question;
    }

    public String getQuestionId() {
        return questionId;
    }
}
