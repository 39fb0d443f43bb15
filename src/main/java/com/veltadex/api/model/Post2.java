/*
 * Post record filled by Gson, exposing author, content, images, voice link, like and sticky state,
 * and nested replies. Setters on likingsCount, isLiked, isSticky, isSelected, commentsCount and
 * replies let callers change a parsed instance in place. Each setter writes only its own field.
 * Wrapper fields read back as null when their key is absent.
 */
package com.veltadex.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Post2 {

    @SerializedName("id")
    private String id;

    @SerializedName("account")
    private Account account;

    @SerializedName("account_id")
    private Integer accountId;

    /**
     * receiver and receiverId are parsed but have no getters here.
     */
    @SerializedName("receiver")
    private Account receiver;

    @SerializedName("receiver_id")
    private Integer receiverId;

    @SerializedName("title")
    private String title;

    @SerializedName("content")
    private String content;

    @SerializedName("images")
    private List<String> images;

    @SerializedName("date_created")
    private String dateCreated;

    @SerializedName("format_date_created")
    private String formatDateCreated;

    @SerializedName("column_id")
    private String columnId;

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
     * replies holds Reply2 objects parsed from the nested array; an empty array gives an empty
     * list, and a missing key leaves null.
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

    public List<String> getImages() {
        return images;
    }

    public Boolean getIsLiked() {
        return isLiked;
    }

    public Boolean getIsSticky() {
        return isSticky;
    }

    public Integer getLikingsCount() {
        return likingsCount;
    }

    public List<Reply2> getReplies() {
        return replies;
    }

    public String getTargetId() {
        return targetId;
    }

    /**
     * Setting isLiked does not adjust likingsCount; callers that change one must update the other
     * themselves.
     */
    public void setIsLiked(Boolean isLiked) {
        this.isLiked = isLiked;
    }

    /**
     * isSelected has a setter but no getter in this class.
     */
    public void setIsSelected(Boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setIsSticky(Boolean isSticky) {
        this.isSticky = isSticky;
    }

    public void setLikingsCount(Integer likingsCount) {
        this.likingsCount = likingsCount;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through getReplies.
     */
    public void setReplies(List<Reply2> replies) {
        this.replies = replies;
    }

    /**
     * voiceUrl is declared after the accessors but Gson fills it from "voice_url" like every other
     * field.
     */
    @SerializedName("voice_url")
    private String voiceUrl;

    public String getVoiceUrl() {
        return voiceUrl;
    }
}
