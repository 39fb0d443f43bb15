/*
 * Gson target for one reply, with its author and receiver accounts, like count and a parent reply
 * parsed into ParentReply2, which ends the nesting after one level. Getters return the parsed
 * values unchanged, and boxed types mean any omitted key reads as null.
 */
package com.veltadex.a.o.model;

import com.google.gson.annotations.SerializedName;

public class Reply {
    @SerializedName("account")
    private Account account;
    @SerializedName("account_id")
    private Integer accountId;
    @SerializedName("account_is_assistant")
    private Boolean accountIsAssistant;
    @SerializedName("account_is_presenter")
    private Boolean accountIsPresenter;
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
    @SerializedName("is_liked")
    private Boolean isLiked;
    @SerializedName("is_selected")
    private Boolean isSelected;
    @SerializedName("is_sticky")
    private Boolean isSticky;
    @SerializedName("likings_count")
    private Integer likingsCount;
    /**
     * Only one parent level is kept: Gson drops any parent key inside this nested object because
     * ParentReply2 has no field for it.
     */
    @SerializedName("parent")
    private ParentReply2 parent;
    @SerializedName("parent_id")
    private String parentId;
    @SerializedName("presenter_liking")
    private Boolean presenterLiking;
    @SerializedName("receiver")
    private Account receiver;
    @SerializedName("target_id")
    private String targetId;
    @SerializedName("target_type")
    private String targetType;
    @SerializedName("top_reply_id")
    private String topReplyId;

    public Account getAccount() {
        return account;
    }

    public String getContent() {
        return content;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public String getFormatDateCreated() {
        return formatDateCreated;
    }

    public String getId() {
        return id;
    }

    /**
     * isLiked and getLiked both return this same field, so they always agree; each is null when
     * is_liked is absent, and unboxing that null throws NullPointerException.
     */
    public Boolean isLiked() {
        return isLiked;
    }

    /**
     * Null, not 0, when likings_count is missing, so check it before doing arithmetic.
     */
    public Integer getLikingsCount() {
        return likingsCount;
    }

    public Boolean getPresenterLiking() {
        return presenterLiking;
    }

    public Account getReceiver() {
        return receiver;
    }

    public String getTopReplyId() {
        return topReplyId;
    }

    public Boolean getLiked() {
        return isLiked;
    }
}
