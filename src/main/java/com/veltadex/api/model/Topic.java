/*
 * Topic record filled by Gson, with the same keys and mutators as the post type but without images
 * and a voice link. Callers change like, sticky, selected, comment count and replies in place
 * through setters. Each setter writes only its own field, and nothing keeps related counts in
 * step. Wrapper fields read back as null for absent keys.
 */
package com.veltadex.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Topic {

    @SerializedName("id")
    private String id;

    @SerializedName("account")
    private Account account;

    @SerializedName("account_id")
    private Integer accountId;

    /**
     * receiver and receiverId are parsed but no getter exposes them.
     */
    @SerializedName("receiver")
    private Account receiver;

    @SerializedName("receiver_id")
    private Integer receiverId;

    @SerializedName("title")
    private String title;

    @SerializedName("content")
    private String content;

    @SerializedName("date_created")
    private String dateCreated;

    @SerializedName("format_date_created")
    private String formatDateCreated;

    @SerializedName("column_id")
    private String columnId;

    /**
     * topReplyId is kept as a string and has no getter; replies holds the parsed reply objects.
     */
    @SerializedName("top_reply_id")
    private String topReplyId;

    @SerializedName("is_sticky")
    private Boolean isSticky;

    @SerializedName("is_selected")
    private Boolean isSelected;

    @SerializedName("likings_count")
    private Integer likingsCount;

    @SerializedName("is_liked")
    private Boolean isLiked;

    /**
     * An empty JSON array gives an empty list; a missing key leaves null.
     */
    @SerializedName("replies")
    private List<Reply2> replies;

    @SerializedName("date_updated")
    private String dateUpdated;

    @SerializedName("target_type")
    private String targetType;

    @SerializedName("target_id")
    private String targetId;

    @SerializedName("comments_count")
    private Integer commentsCount;

    public Account getAccount() {
        return account;
    }

    public String getColumnId() {
        return columnId;
    }

    public Integer getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(Integer commentsCount) {
        this.commentsCount = commentsCount;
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

    /**
     * Changing isLiked leaves likingsCount as it was; update both for a consistent like state.
     */
    public void setIsLiked(Boolean isLiked) {
        this.isLiked = isLiked;
    }

    /**
     * isSelected can be set but has no getter here.
     */
    public void setIsSelected(Boolean isSelected) {
        this.isSelected = isSelected;
    }

    public Boolean getIsSticky() {
        return isSticky;
    }

    public void setIsSticky(Boolean isSticky) {
        this.isSticky = isSticky;
    }

    public Integer getLikingsCount() {
        return likingsCount;
    }

    public void setLikingsCount(Integer likingsCount) {
        this.likingsCount = likingsCount;
    }

    public List<Reply2> getReplies() {
        return replies;
    }

    /**
     * Keeps the given list reference rather than a copy, so outside edits to it appear through
     * getReplies.
     */
    public void setReplies(List<Reply2> replies) {
        this.replies = replies;
    }

    public String getTargetId() {
        return targetId;
    }
}
