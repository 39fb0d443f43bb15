/*
 * Response model for a topic within a course, with title, description, share content, creation,
 * publication and last-update dates as raw and pre-formatted strings, like and comment counters,
 * the author account, and status, review, selected, hidden, sticky and ordering keys. Numbers and
 * flags are boxed and may be null. Only the liked flag and the likes count can be changed after
 * decoding, so a like toggle updates those two in place.
 */
package com.veltadex.api.model2;

import com.google.gson.annotations.SerializedName;

public class CourseTopic {

    @SerializedName("id")
    private String id;

    @SerializedName("status")
    private String status;

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    @SerializedName("share_content")
    private String shareContent;

    @SerializedName("date_created")
    private String dateCreated;

    @SerializedName("date_published")
    private String datePublished;

    /**
     * Getters expose only the formatted publication and last-update strings; the raw date fields
     * are mapped but not read here.
     */
    @SerializedName("format_date_last_updated")
    private String formatDateLastUpdated;

    @SerializedName("date_last_updated")
    private String dateLastUpdated;

    @SerializedName("format_date_published")
    private String formatDatePublished;

    @SerializedName("likings_count")
    private Integer likingsCount;

    @SerializedName("comments_count")
    private Integer commentsCount;

    /**
     * Boolean rather than boolean, so an absent key leaves null and getIsLiked may return null.
     */
    @SerializedName("is_liked")
    private Boolean isLiked;

    @SerializedName("course_id")
    private String courseId;

    @SerializedName("account")
    private Account account;

    @SerializedName("is_selected")
    private Boolean isSelected;

    @SerializedName("review_status")
    private String reviewStatus;

    @SerializedName("is_hidden")
    private Boolean isHidden;

    @SerializedName("is_sticky")
    private Boolean isSticky;

    @SerializedName("order_score")
    private Integer orderScore;

    public Account getAccount() {
        return account;
    }

    public Integer getCommentsCount() {
        return commentsCount;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getDescription() {
        return description;
    }

    public String getFormatDateLastUpdated() {
        return formatDateLastUpdated;
    }

    public String getFormatDatePublished() {
        return formatDatePublished;
    }

    public String getId() {
        return id;
    }

    public Boolean getIsLiked() {
        return isLiked;
    }

    /**
     * Together with setLikingsCount, the only mutators; the two are independent, so the caller
     * keeps the count consistent with the flag.
     */
    public void setIsLiked(Boolean liked) {
        isLiked = liked;
    }

    public Boolean getIsSelected() {
        return isSelected;
    }

    public Integer getLikingsCount() {
        return likingsCount;
    }

    public void setLikingsCount(Integer likingsCount) {
        this.likingsCount = likingsCount;
    }

    public String getShareContent() {
        return shareContent;
    }

    public String getTitle() {
        return title;
    }
}
