/*
 * Reply to an answer decoded by Gson, with the same fields as ParentReply plus a nested parent.
 * Getters expose the author, answer id, content, formatted date, id, parent and question id.
 */
package com.veltadex.a.o.model;

import com.google.gson.annotations.SerializedName;

public class ReplyInfo {
    @SerializedName("account")
    private Account account;
    @SerializedName("account_id")
    private Integer accountId;
    @SerializedName("answer_id")
    private String answerId;
    @SerializedName("column_id")
    private String columnId;
    @SerializedName("content")
    private String content;
    @SerializedName("date_created")
    private String dateCreated;
    @SerializedName("format_date_created")
    private String formatDateCreated;
    @SerializedName("id")
    private String id;
    @SerializedName("is_anonymous")
    private Boolean isAnonymous;
    /**
     * Nested as ParentReply, which has no parent field, so a decoded reply carries at most one
     * ancestor. Gson ignores any parent key inside the parent object.
     */
    @SerializedName("parent")
    private ParentReply parent;
    @SerializedName("parent_id")
    private String parentId;
    @SerializedName("question_id")
    private String questionId;

    public Account getAccount() {
        return account;
    }

    public String getAnswerId() {
        return answerId;
    }

    public String getContent() {
        return content;
    }

    public String getFormatDateCreated() {
        return formatDateCreated;
    }

    public String getId() {
        return id;
    }

    public ParentReply getParent() {
        return parent;
    }

    public String getQuestionId() {
        return questionId;
    }
}
