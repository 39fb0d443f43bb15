/*
 * Holds one comment on a topic as Gson parses it, with the author account and role flags, like and
 * reply counts, and a reply list of Liking elements. The like state and count, the
 * presenter-liking flag and the reply list and count have setters, so they can be changed on the
 * object after parsing. Unlike ThreadComment it carries no images or voice, but it adds a lesson
 * type.
 */
package com.veltadex.api.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TopicComment {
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

    /**
     * The element type comes from the declared generic; an absent key means a null list rather
     * than an empty one.
     */
    @SerializedName("replies")
    private List<Liking> replies;

    /**
     * Independent of the list: setRepliesCount and setReplies each change only their own field.
     */
    @SerializedName("replies_count")
    private Integer repliesCount;

    @SerializedName("target_id")
    private String targetId;

    @SerializedName("target_type")
    private String targetType;

    @SerializedName("presenter_liking")
    private Boolean presenterLiking;

    @SerializedName("top_reply_id")
    private String topReplyId;

    @SerializedName("id")
    private String id;

    @SerializedName("account_is_presenter")
    private Boolean accountIsPresenter;

    @SerializedName("account_is_assistant")
    private Boolean accountIsAssistant;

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
     * Stores the given value as-is, keeping null as null; likingsCount is not adjusted to match.
     */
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

    public String getTargetId() {
        return targetId;
    }

    /**
     * Declared after the getters but parsed the same way, as a raw string from lesson_type.
     */
    @SerializedName("lesson_type")
    private String lessonType;

    public String getLessonType() {
        return lessonType;
    }
}
