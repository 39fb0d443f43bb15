/*
 * Gson target for a single comment under a headline, carrying its author, text, server-formatted
 * dates and counters. Every field is a boxed type, so a key missing from the JSON leaves null
 * rather than zero or false. The class has no setters.
 */
package com.veltadex.api.content.model;

import com.google.gson.annotations.SerializedName;

public class Comment {

    @SerializedName("account")
    private Author account;

    /**
     * This account id is numeric, while the nested account's own id is a string.
     */
    @SerializedName("account_id")
    private Integer accountId;

    @SerializedName("content")
    private String content;

    @SerializedName("format_date_created")
    private String formatDateCreated;

    @SerializedName("format_date_last_replies")
    private String formatDateLastReplies;

    @SerializedName("headline_id")
    private String headlineId;

    /**
     * The comment id is a string, which is the form the comment service takes for its path ids.
     */
    @SerializedName("id")
    private String commentId;

    /**
     * The selected and sticky flags arrive as integers, not booleans, so they are compared as
     * numbers.
     */
    @SerializedName("is_selected")
    private Integer selected;

    @SerializedName("is_sticky")
    private Integer sticky;

    @SerializedName("likings_count")
    private Integer likingsCount;

    @SerializedName("replies_count")
    private Integer repliesCount;

    @SerializedName("is_like")
    private Boolean liked;

    public Author getAccount() {
        return account;
    }

    public Integer getAccountId() {
        return accountId;
    }

    public String getContent() {
        return content;
    }

    public String getFormatDateCreated() {
        return formatDateCreated;
    }

    public String getFormatDateLastReplies() {
        return formatDateLastReplies;
    }

    public String getHeadlineId() {
        return headlineId;
    }

    public String getCommentId() {
        return commentId;
    }

    public Integer getSelected() {
        return selected;
    }

    public Integer getSticky() {
        return sticky;
    }

    public Integer getLikingsCount() {
        return likingsCount;
    }

    public Integer getRepliesCount() {
        return repliesCount;
    }
}
