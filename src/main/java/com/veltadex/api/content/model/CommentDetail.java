/*
 * Gson target for each element of a headline's comment page, holding the same comment fields as
 * Comment plus the replies nested under "comment_replies". Unlike Comment it has setters, and
 * these change the parsed object in memory only; nothing here sends those changes to the server.
 */
package com.veltadex.api.content.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommentDetail {

    @SerializedName("account")
    private Author account;

    /**
     * account_id is numeric, while the nested author's id is a string.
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
     * The string id is the form the comment service's path ids take.
     */
    @SerializedName("id")
    private String commentId;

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

    /**
     * This list is null when the key is absent, so check for null before iterating; an empty JSON
     * array gives an empty list.
     */
    @SerializedName("comment_replies")
    private List<Reply> replies;

    public Author getAccount() {
        return account;
    }

    public void setAccount(Author account) {
        this.account = account;
    }

    public Integer getAccountId() {
        return accountId;
    }

    public void setAccountId(Integer accountId) {
        this.accountId = accountId;
    }

    public List<Reply> getReplies() {
        return replies;
    }

    public void setReplies(List<Reply> replies) {
        this.replies = replies;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFormatDateCreated() {
        return formatDateCreated;
    }

    public void setFormatDateCreated(String formatDateCreated) {
        this.formatDateCreated = formatDateCreated;
    }

    public void setFormatDateLastReplies(String formatDateLastReplies) {
        this.formatDateLastReplies = formatDateLastReplies;
    }

    public String getHeadlineId() {
        return headlineId;
    }

    public void setHeadlineId(String headlineId) {
        this.headlineId = headlineId;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public Boolean getLiked() {
        return liked;
    }

    /**
     * The like state and the likes count are separate fields, and each setter leaves the other
     * field as it was. For example, setLiked(true) keeps likingsCount at 5 unless
     * setLikingsCount(6) is also called.
     */
    public void setLiked(Boolean liked) {
        this.liked = liked;
    }

    public Integer getSelected() {
        return selected;
    }

    /**
     * selected and sticky stay integer flags here, as in Comment.
     */
    public void setSelected(Integer selected) {
        this.selected = selected;
    }

    public Integer getSticky() {
        return sticky;
    }

    public void setSticky(Integer sticky) {
        this.sticky = sticky;
    }

    public Integer getLikingsCount() {
        return likingsCount;
    }

    public void setLikingsCount(Integer likingsCount) {
        this.likingsCount = likingsCount;
    }

    public Integer getRepliesCount() {
        return repliesCount;
    }

    public void setRepliesCount(Integer repliesCount) {
        this.repliesCount = repliesCount;
    }
}
