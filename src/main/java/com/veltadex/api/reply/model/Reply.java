/*
 * Gson model of one reply as ReplyService returns it: its author, comments, content, dates and the
 * column, exercise or post id it belongs to. Most fields have only getters. The exceptions are the
 * two like flags, the two like counts, the presenter-like flag and supported, which have setters,
 * so a holder can change them in place without fetching again.
 */
package com.veltadex.api.reply.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One reply with its comments. Exercise replies name the counters liking/is_liked, post replies
 * like/liked, so both pairs are kept.
 */
public class Reply {

    /**
     * Typed as ReplyUser, so both avatar and avatar_url decode from the author object.
     */
    @SerializedName("author")
    private ReplyUser author;

    @SerializedName("column_id")
    private String columnId;

    /**
     * Declared with the concrete ReplyItem type so Gson knows which class to build; the raw getter
     * hands out this same list.
     */
    @SerializedName("comments")
    private List<ReplyItem> comments;

    @SerializedName("content")
    private String content;

    @SerializedName("date")
    private String date;

    @SerializedName("date_created")
    private String dateCreated;

    @SerializedName("exercise_id")
    private String exerciseId;

    @SerializedName("id")
    private String id;

    /**
     * Exercise-reply flag, paired with liking_count; post replies use liked and like_count, so a
     * reader checks the pair that matches where the reply came from.
     */
    @SerializedName("is_liked")
    private Boolean isLiked;

    @SerializedName("is_presenter_liked")
    private Boolean isPresenterLiked;

    /**
     * Boxed value that stays null when the key is absent, so unboxing it for arithmetic without a
     * null check throws.
     */
    @SerializedName("like_count")
    private Integer likeCount;

    @SerializedName("liked")
    private Boolean liked;

    @SerializedName("liking_count")
    private Integer likingCount;

    @SerializedName("post_id")
    private String postId;

    @SerializedName("role_id")
    private String roleId;

    @SerializedName("supported")
    private Boolean supported;

    @SerializedName("supporter_name")
    private String supporterName;

    public ReplyUser getAuthor() {
        return author;
    }

    public String getColumnId() {
        return columnId;
    }

    /**
     * Raw list: exercise screens read the items as ReplyComment, post screens as ReplyItem (a
     * ReplyComment), and Gson fills ReplyItem objects that serve both.
     */
    @SuppressWarnings("rawtypes")
    public List getComments() {
        return comments;
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public String getExerciseId() {
        return exerciseId;
    }

    public String getId() {
        return id;
    }

    public Boolean getIsLiked() {
        return isLiked;
    }

    /**
     * Changes only is_liked; liking_count is a separate field, set through setLikingCount.
     */
    public void setIsLiked(Boolean isLiked) {
        this.isLiked = isLiked;
    }

    public Boolean getIsPresenterLiked() {
        return isPresenterLiked;
    }

    public void setIsPresenterLiked(Boolean isPresenterLiked) {
        this.isPresenterLiked = isPresenterLiked;
    }

    public Integer getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(Integer likeCount) {
        this.likeCount = likeCount;
    }

    /**
     * Returns the liked field, while getIsLiked reads the separate is_liked field; the names
     * differ only by the get prefix.
     */
    public Boolean isLiked() {
        return liked;
    }

    public void setLiked(Boolean liked) {
        this.liked = liked;
    }

    public Integer getLikingCount() {
        return likingCount;
    }

    public void setLikingCount(Integer likingCount) {
        this.likingCount = likingCount;
    }

    public String getPostId() {
        return postId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setSupported(Boolean supported) {
        this.supported = supported;
    }

    public String getSupporterName() {
        return supporterName;
    }
}
