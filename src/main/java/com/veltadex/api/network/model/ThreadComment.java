/*
 * Holds one comment in a thread as Gson parses it: text, images, a voice clip, like and reply
 * counts, sticky and selected flags, the author account, and whether that author is presenter or
 * assistant. Callers can also change the like state and count, the selected and sticky flags, the
 * presenter-liking flag and the reply list and count on the object. Replies here are Liking
 * elements, a different element type from the Reply list in ArticleComment.
 */
package com.veltadex.api.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ThreadComment {
    @SerializedName("likings_count")
    private Integer likingsCount;

    @SerializedName("account_id")
    private Integer accountId;

    @SerializedName("column_id")
    private String columnId;

    @SerializedName("content")
    private String content;

    @SerializedName("is_liked")
    private Boolean isLiked;

    @SerializedName("is_selected")
    private Boolean isSelected;

    @SerializedName("is_sticky")
    private Boolean isSticky;

    /**
     * Gson builds each element as a Liking from the declared generic type; when replies is absent
     * the list is null, not empty.
     */
    @SerializedName("replies")
    private List<Liking> replies;

    /**
     * Held apart from the list, and neither setter touches the other field, so if the count and
     * the list must agree, callers have to update both.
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

    @SerializedName("images")
    private List<String> images;

    @SerializedName("date_created")
    private String dateCreated;

    @SerializedName("date_updated")
    private String dateUpdated;

    /**
     * Parsed as Audio, while ReplyDraft sends voice as a VoiceInfo, so the same key name maps to
     * different types in the two classes.
     */
    @SerializedName("voice")
    private Audio voice;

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

    public List<String> getImages() {
        return images;
    }

    public Boolean getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(Boolean isLiked) {
        this.isLiked = isLiked;
    }

    public Boolean getIsSelected() {
        return isSelected;
    }

    /**
     * Assigns isSelected directly despite the different parameter name; passing null stores null,
     * not false.
     */
    public void setIsSelected(Boolean selected) {
        isSelected = selected;
    }

    public Boolean getIsSticky() {
        return isSticky;
    }

    public void setIsSticky(Boolean sticky) {
        isSticky = sticky;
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

    public String getTopReplyId() {
        return topReplyId;
    }

    public Audio getVoice() {
        return voice;
    }

    /**
     * title and author_id are parsed like the other fields even though they are declared after the
     * methods.
     */
    @SerializedName("title")
    private String title;

    public String getTitle() {
        return title;
    }

    @SerializedName("author_id")
    private String authorId;

    public String getAuthorId() {
        return authorId;
    }
}
