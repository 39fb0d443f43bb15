/*
 * Parent of a reply, carrying both answer_id and question_id along with author, content and
 * anonymity. Only the author account has a getter, and the type has no parent field, so nesting
 * ends here.
 */
package com.veltadex.a.o.model;

import com.google.gson.annotations.SerializedName;

public class ParentReply {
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
    @SerializedName("parent_id")
    private String parentId;
    @SerializedName("question_id")
    private String questionId;

    public Account getAccount() {
        return account;
    }
}
