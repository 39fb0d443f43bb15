/*
 * Reply to an article decoded by Gson. Besides the author and content, it links to the reply it
 * answers (parent and parent_id), the account it is addressed to (receiver) and the top reply of
 * its thread (top_reply_id). Getters expose the author, content, id, receiver and top reply id.
 */
package com.veltadex.a.o.model;

import com.google.gson.annotations.SerializedName;

public class ArticleReply {
    @SerializedName("account")
    private Account account;
    @SerializedName("account_id")
    private Integer accountId;
    @SerializedName("article_id")
    private String articleId;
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
    @SerializedName("is_selected")
    private Boolean isSelected;
    @SerializedName("is_sticky")
    private Boolean isSticky;
    /**
     * Nested as ParentReply, which has no parent field of its own, so the chain decoded from one
     * reply stops after a single level.
     */
    @SerializedName("parent")
    private ParentReply parent;
    @SerializedName("parent_id")
    private String parentId;
    @SerializedName("receiver")
    private Account receiver;
    @SerializedName("top_reply_id")
    private String topReplyId;

    public Account getAccount() {
        return account;
    }

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public Account getReceiver() {
        return receiver;
    }

    public String getTopReplyId() {
        return topReplyId;
    }
}
