/*
 * Holds one comment on an article as Gson reads it from JSON. Gson fills each private field from
 * the key in its SerializedName annotation and leaves the field null when that key is absent; the
 * nested account and the list of Reply objects come from the same parse. Only the like state and
 * count, the presenter flag and the reply list and count have setters, so those are the values
 * callers can change on the object after parsing.
 */
package com.veltadex.api.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ArticleComment {
    /**
     * Boxed, so it is null rather than zero when the key is missing, and unboxing it to an int
     * then throws NullPointerException.
     */
    @SerializedName("likings_count")
    private Integer likingsCount;

    @SerializedName("account_id")
    private Integer accountId;

    @SerializedName("content")
    private String content;

    @SerializedName("column_id")
    private String columnId;

    @SerializedName("is_liked")
    private Boolean isLiked;

    @SerializedName("is_selected")
    private Boolean isSelected;

    @SerializedName("is_sticky")
    private Boolean isSticky;

    @SerializedName("replies")
    private List<Reply> replies;

    @SerializedName("replies_count")
    private Integer repliesCount;

    @SerializedName("presenter_liking")
    private Boolean presenterLiking;

    @SerializedName("top_reply_id")
    private String topReplyId;

    @SerializedName("id")
    private String id;

    @SerializedName("article_id")
    private String articleId;

    @SerializedName("account")
    private UserAccount account;

    @SerializedName("date_created")
    private String dateCreated;

    @SerializedName("date_updated")
    private String dateUpdated;

    @SerializedName("format_date_created")
    private String formatDateCreated;

    public UserAccount getAccount() {
        return account;
    }

    public Integer getAccountId() {
        return accountId;
    }

    public String getArticleId() {
        return articleId;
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

    public Boolean getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(Boolean isLiked) {
        this.isLiked = isLiked;
    }

    public Integer getLikingsCount() {
        return likingsCount;
    }

    public void setLikingsCount(Integer likingsCount) {
        this.likingsCount = likingsCount;
    }

    public Boolean getPresenterLiking() {
        return presenterLiking;
    }

    public void setPresenterLiking(Boolean presenterLiking) {
        this.presenterLiking = presenterLiking;
    }

    /**
     * Returns the list this object holds, so edits through it change this comment's replies.
     * replies_count is a separate field and is not recomputed from the list size.
     */
    public List<Reply> getReplies() {
        return replies;
    }

    public void setReplies(List<Reply> replies) {
        this.replies = replies;
    }

    public Integer getRepliesCount() {
        return repliesCount;
    }

    public void setRepliesCount(Integer repliesCount) {
        this.repliesCount = repliesCount;
    }
}
