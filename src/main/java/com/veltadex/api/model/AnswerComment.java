/*
 * Models one comment on an answer as Gson reads it from JSON. Each field is filled from the key
 * named in its SerializedName, and a key missing from the payload leaves that field null. The
 * comment can also carry the comment it replies to, both as a nested ReplyComment and as a plain
 * id string.
 */
package com.veltadex.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * 对回答的评论
 */
public class AnswerComment {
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

    @SerializedName("format_date_created")
    private String formatDateCreated;

    @SerializedName("date_created")
    private String dateCreated;

    @SerializedName("is_anonymous")
    private Boolean anonymous;

    @SerializedName("content")
    private String content;

    /**
     * Nested object read from the "parent" key. It is null when the payload has no parent or sends
     * JSON null, so check it before reading anything from getParent().
     */
    @SerializedName("parent")
    private ReplyComment parent;

    @SerializedName("parent_id")
    private String parentId;

    @SerializedName("account")
    private Account account;

    public Account getAccount() {
        return account;
    }

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getFormatDateCreated() {
        return formatDateCreated;
    }

    public ReplyComment getParent() {
        return parent;
    }

}
