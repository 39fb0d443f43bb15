/*
 * Gson-mapped comment as returned by the comment and post services, carrying its author and
 * receiver accounts, counters, flags and a nested list of Reply objects. The setters for comment
 * count, like state, like count and replies change only this object in memory; nothing is sent to
 * the server.
 */
package com.veltadex.api.model2;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Comment {
    @SerializedName("account")
    private Account account;
    /**
     * Account ids here are Integer while the comment id is a String; a non-numeric account_id in
     * the JSON makes Gson fail the whole parse.
     */
    @SerializedName("account_id")
    private Integer accountId;
    @SerializedName("comments_count")
    private Integer commentsCount;
    @SerializedName("content")
    private String content;
    @SerializedName("course_id")
    private String courseId;
    @SerializedName("date_created")
    private String dateCreated;
    @SerializedName("date_updated")
    private String dateUpdated;
    @SerializedName("format_date_created")
    private String formatDateCreated;
    @SerializedName("id")
    private String id;
    /**
     * Boxed: null when the server omits the key, so compare with Boolean.TRUE.equals rather than
     * unboxing.
     */
    @SerializedName("is_liked")
    private Boolean isLiked;
    @SerializedName("is_selected")
    private Boolean isSelected;
    @SerializedName("is_sticky")
    private Boolean isSticky;
    @SerializedName("likings_count")
    private Integer likingsCount;
    @SerializedName("receiver")
    private Account receiver;
    @SerializedName("receiver_id")
    private Integer receiverId;
    /**
     * Null, not empty, when the JSON has no replies key; setReplies stores the given list
     * reference.
     */
    @SerializedName("replies")
    private List<Reply> replies;
    @SerializedName("target_id")
    private String targetId;
    @SerializedName("target_type")
    private String targetType;
    @SerializedName("title")
    private String title;
    @SerializedName("top_reply_id")
    private String topReplyId;

    public Account getAccount() {
        return account;
    }

    public Integer getAccountId() {
        return accountId;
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

    public String getCourseId() {
        return courseId;
    }

    public String getFormatDateCreated() {
        return formatDateCreated;
    }

    public String getId() {
        return id;
    }

    public Boolean isLiked() {
        return isLiked;
    }

    public void setLiked(Boolean liked) {
        isLiked = liked;
    }

    public Boolean isSelected() {
        return isSelected;
    }

    public Boolean isSticky() {
        return isSticky;
    }

    public Integer getLikingsCount() {
        return likingsCount;
    }

    public void setLikingsCount(Integer likingsCount) {
        this.likingsCount = likingsCount;
    }

    public Account getReceiver() {
        return receiver;
    }

    public List<Reply> getReplies() {
        return replies;
    }

    public void setReplies(List<Reply> replies) {
        this.replies = replies;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTopReplyId() {
        return topReplyId;
    }

    /**
     * repliesCount and commentsCount are separate keys, and neither is computed from the replies
     * list, so they can differ from its size.
     */
    @SerializedName("replies_count")
    private Integer repliesCount;

    public Integer getRepliesCount() {
        return repliesCount;
    }
}
