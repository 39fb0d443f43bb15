/*
 * Models a reply to a comment as Gson reads it. It holds the ids of its column, question, answer
 * and parent comment, along with dates, an anonymity flag, content and the author account.
 * AnswerComment holds one of these under its "parent" key. Only id and account have getters.
 */
package com.veltadex.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * 对评论的回复
 */
public class ReplyComment {
    @SerializedName("id")
    private String id;

    @SerializedName("column_id")
    private String columnId;

    @SerializedName("account_id")
    private Integer accountId;

    @SerializedName("question_id")
    private String questionId;

    @SerializedName("answer_id")
    private String answerId;

    @SerializedName("parent_id")
    private String parentId;

    @SerializedName("format_date_created")
    private String formatDateCreated;

    @SerializedName("date_created")
    private String dateCreated;

    @SerializedName("is_anonymous")
    private Boolean anonymous;

    @SerializedName("content")
    private String content;

    @SerializedName("account")
    private Account account;

    public Account getAccount() {
        return account;
    }

    public String getId() {
        return id;
    }
}
