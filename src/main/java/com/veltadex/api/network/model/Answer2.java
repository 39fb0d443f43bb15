/*
 * Gson model of an answer, carried in FeedItem's answer slot. It exposes its id, the nested
 * question and the question's id.
 */
package com.veltadex.api.network.model;

import com.google.gson.annotations.SerializedName;

public class Answer2 {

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

    @SerializedName("id")
    private String id;

    @SerializedName("is_sticky")
    private Boolean isSticky;

    /**
     * Parsed from the nested question object. questionId below comes from its own key, so either
     * can be present without the other.
     */
    @SerializedName("question")
    private Question question;

    @SerializedName("question_id")
    private String questionId;

    public String getId() {
        return id;
    }

    public Question getQuestion() {
        return question;
    }

    public String getQuestionId() {
        return questionId;
    }
}
