/*
 * Gson target for a comment in a column, tied to a question, with author, counts and review state.
 * Getters expose only the text, formatted date, id and the question data.
 */
package com.veltadex.api.model;

import com.google.gson.annotations.SerializedName;

public class Comment {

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

    @SerializedName("is_liked")
    private Boolean isLiked;

    @SerializedName("is_sticky")
    private Boolean isSticky;

    @SerializedName("likings_count")
    private Integer likingsCount;

    /**
     * Embedded question as QuestionSummary2, parsed apart from question_id; either may be null on
     * its own.
     */
    @SerializedName("question")
    private QuestionSummary2 question;

    @SerializedName("question_id")
    private String questionId;

    /**
     * Review status kept as a raw string with no getter.
     */
    @SerializedName("review_status")
    private String reviewStatus;

    public String getContent() {
        return content;
    }

    public String getFormatDateCreated() {
        return formatDateCreated;
    }

    public String getId() {
        return id;
    }

    public QuestionSummary2 getQuestion() {
        return question;
    }

    public String getQuestionId() {
        return questionId;
    }
}
