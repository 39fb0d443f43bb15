/*
 * Gson target for a learner's answer to an exercise: author, text, images, voice, order number,
 * learned-days count, flags and its reply thread. Setters for liked, selected, sticky, the like
 * and comment counts and the reply list let a caller change these values on the parsed copy.
 */
package com.veltadex.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ExerciseComment {

    @SerializedName("account")
    private Account account;

    @SerializedName("account_id")
    private Integer accountId;

    /**
     * Separate boolean from account.is_presenter; this object never cross-checks the two.
     */
    @SerializedName("account_is_presenter")
    private Boolean accountIsPresenter;

    @SerializedName("column_id")
    private String columnId;

    @SerializedName("comments_count")
    private Integer commentsCount;

    @SerializedName("content")
    private String content;

    @SerializedName("date_created")
    private String dateCreated;

    @SerializedName("date_updated")
    private String dateUpdated;

    @SerializedName("exercise_reply_order")
    private Integer exerciseReplyOrder;

    @SerializedName("format_date_created")
    private String formatDateCreated;

    @SerializedName("id")
    private String id;

    @SerializedName("images")
    private List<String> images;

    @SerializedName("is_liked")
    private Boolean isLiked;

    @SerializedName("is_selected")
    private Boolean isSelected;

    @SerializedName("is_sticky")
    private Boolean isSticky;

    @SerializedName("is_support_voice_reply")
    private Boolean isSupportVoiceReply;

    @SerializedName("learned_days_count")
    private Integer learnedDaysCount;

    @SerializedName("likings_count")
    private Integer likingsCount;

    @SerializedName("presenter_liking")
    private Boolean presenterLiking;

    @SerializedName("replies")
    private List<Reply> replies;

    /**
     * Plain string id of what this answer targets; no target type accompanies it here.
     */
    @SerializedName("target_id")
    private String targetId;

    /**
     * Reply id read by Gson but exposed by no getter.
     */
    @SerializedName("top_reply_id")
    private String topReplyId;

    @SerializedName("voice")
    private VoiceSummary voice;

    public Account getAccount() {
        return account;
    }

    public Integer getAccountId() {
        return accountId;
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

    public Integer getExerciseReplyOrder() {
        return exerciseReplyOrder;
    }

    public String getId() {
        return id;
    }

    /**
     * Returned as stored; null rather than an empty list when images is missing.
     */
    public List<String> getImages() {
        return images;
    }

    /**
     * Null when is_liked was absent, so check before unboxing into a boolean.
     */
    public Boolean isLiked() {
        return isLiked;
    }

    public void setLiked(Boolean liked) {
        isLiked = liked;
    }

    public Boolean isSelected() {
        return isSelected;
    }

    public void setSelected(Boolean selected) {
        isSelected = selected;
    }

    public Boolean isSticky() {
        return isSticky;
    }

    public void setSticky(Boolean sticky) {
        isSticky = sticky;
    }

    public Integer getLearnedDaysCount() {
        return learnedDaysCount;
    }

    public Integer getLikingsCount() {
        return likingsCount;
    }

    /**
     * Pair with setLiked when toggling a like: for example, likingsCount 4 becomes 5 on like and 3
     * on unlike; the class itself keeps the two unlinked.
     */
    public void setLikingsCount(Integer likingsCount) {
        this.likingsCount = likingsCount;
    }

    /**
     * Hands back this same list, so adding to it changes the comment itself.
     */
    public List<Reply> getReplies() {
        return replies;
    }

    /**
     * Replaces the whole list reference; later changes to the old list no longer affect this
     * comment.
     */
    public void setReplies(List<Reply> replies) {
        this.replies = replies;
    }

    public String getTargetId() {
        return targetId;
    }

    public VoiceSummary getVoice() {
        return voice;
    }
}
