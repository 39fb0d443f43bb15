/*
 * Gson model of a comment with its author account, like state, presenter like, replies and counts.
 * Setters for the liked flag, likings count, presenter like, replies and reply count let a caller
 * change a parsed comment. Each setter writes only its own field, so the caller keeps related
 * values in step. TitledComment uses the same keys plus title.
 */
package com.veltadex.api.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Comment {

    @SerializedName("account")
    private UserAccount account;

    /**
     * The numeric author id, stored apart from the account object above and readable through
     * getAccountId.
     */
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

    /**
     * Read by getIsLiked and written by setLiked, whose names differ.
     */
    @SerializedName("is_liked")
    private Boolean isLiked;

    @SerializedName("is_selected")
    private Boolean isSelected;

    @SerializedName("is_sticky")
    private Boolean isSticky;

    /**
     * Not updated by setLiked. After a like toggle, change the count through setLikingsCount.
     */
    @SerializedName("likings_count")
    private Integer likingsCount;

    @SerializedName("post_id")
    private String postId;

    @SerializedName("presenter_liking")
    private Boolean presenterLiking;

    /**
     * Holds Liking objects, and getReplies returns this same list.
     */
    @SerializedName("replies")
    private List<Liking> replies;

    /**
     * A separate count from replies. setReplies does not change it, so it can differ from
     * replies.size().
     */
    @SerializedName("replies_count")
    private Integer repliesCount;

    /**
     * Parsed but with no getter here.
     */
    @SerializedName("top_reply_id")
    private String topReplyId;

    public UserAccount getAccount() {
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

    public String getId() {
        return id;
    }

    public Boolean getIsLiked() {
        return isLiked;
    }

    public void setLiked(Boolean liked) {
        isLiked = liked;
    }

    public Integer getLikingsCount() {
        return likingsCount;
    }

    public void setLikingsCount(Integer likingsCount) {
        this.likingsCount = likingsCount;
    }

    public String getPostId() {
        return postId;
    }

    public Boolean getPresenterLiking() {
        return presenterLiking;
    }

    public void setPresenterLiking(Boolean presenterLiking) {
        this.presenterLiking = presenterLiking;
    }

    public List<Liking> getReplies() {
        return replies;
    }

    public void setReplies(List<Liking> replies) {
        this.replies = replies;
    }

    public Integer getRepliesCount() {
        return repliesCount;
    }

    public void setRepliesCount(Integer repliesCount) {
        this.repliesCount = repliesCount;
    }
}
