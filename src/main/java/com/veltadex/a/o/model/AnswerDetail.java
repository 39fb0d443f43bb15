/*
 * Decoded answer record whose readable parts are the content, the id, the question id and a nested
 * question object. Gson fills every field from its annotated key and leaves absent ones null.
 */
package com.veltadex.a.o.model;

import com.google.gson.annotations.SerializedName;

public class AnswerDetail {
    @SerializedName("account")
    private Account account;
    @SerializedName("account_id")
    private Integer accountId;
    @SerializedName("column_id")
    private String columnId;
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
    /**
     * The nested question is typed ColumnDraft, not Question or QuestionSummary. question_id is
     * decoded on its own, so getQuestionId can return a value even when getQuestion returns null.
     */
    @SerializedName("question")
    private ColumnDraft question;
    @SerializedName("question_id")
    private String questionId;

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public ColumnDraft getQuestion() {
        return question;
    }

    public String getQuestionId() {
        return questionId;
    }
}
