/*
 * Gson target for a comment returned together with the headline it belongs to and its replies,
 * which is what the reply-listing call yields. It repeats Comment's fields and adds the
 * is_vreplied_by_respondent flag and a brief headline reference. Its only setters are for the like
 * state and count, and they change the parsed object in memory.
 */
package com.veltadex.api.content.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommentWithHeadline {

    @SerializedName("account")
    private Author account;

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

    @SerializedName("id")
    private String commentId;

    /**
     * These are integer flags, as in Comment.
     */
    @SerializedName("is_selected")
    private Integer selected;

    @SerializedName("is_sticky")
    private Integer sticky;

    @SerializedName("is_vreplied_by_respondent")
    private Boolean vrepliedByRespondent;

    @SerializedName("likings_count")
    private Integer likingsCount;

    @SerializedName("replies_count")
    private Integer repliesCount;

    /**
     * This carries just the headline's title and id.
     */
    @SerializedName("headline")
    private HeadlineRef headline;

    /**
     * The list is read from "replies", whereas CommentDetail reads its replies from
     * "comment_replies". Moving a list between the two classes means changing the key as well.
     */
    @SerializedName("replies")
    private List<Reply> replies;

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

    public String getHeadlineId() {
        return headlineId;
    }

    public String getCommentId() {
        return commentId;
    }

    public Boolean getLiked() {
        return liked;
    }

    public void setLiked(Boolean liked) {
        this.liked = liked;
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

    public void setLikingsCount(Integer likingsCount) {
        this.likingsCount = likingsCount;
    }

    public List<Reply> getReplies() {
        return replies;
    }
}
