/*
 * Gson model of a lesson page: text, Account, likes, replies and a link onward through
 * ColumnArticle.Next. Most fields are read-only; the liking count, liked state and done flag have
 * setters for local updates. The liking state arrives under two keys, is_liked and liked, held in
 * separate fields.
 */
package com.veltadex.a.o.model;

import com.google.gson.annotations.SerializedName;

public class CourseLesson {

    @SerializedName("account")
    private Account account;

    @SerializedName("column_id")
    private String columnId;

    @SerializedName("content")
    private String content;

    @SerializedName("description")
    private String description;

    @SerializedName("done")
    private Boolean done;

    @SerializedName("format_date_published")
    private String formatDatePublished;

    @SerializedName("id")
    private String id;

    /**
     * Exposed through getIsLiked; null when is_liked is missing, even if liked is present.
     */
    @SerializedName("is_liked")
    private Boolean isLiked;

    @SerializedName("likings_count")
    private int likingsCount;

    @SerializedName("next")
    private ColumnArticle.Next next;

    @SerializedName("presenter_liking")
    private Boolean presenterLiking;

    @SerializedName("replies_count")
    private Integer repliesCount;

    @SerializedName("share_content")
    private String shareContent;

    @SerializedName("title")
    private String title;

    /**
     * No getter reads this field; only setLiked writes it, keeping it equal to isLiked.
     */
    @SerializedName("liked")
    private boolean liked;

    public Account getAccount() {
        return account;
    }

    public String getColumnId() {
        return columnId;
    }

    public String getContent() {
        return content;
    }

    public String getDescription() {
        return description;
    }

    public Boolean getDone() {
        return done;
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

    public int getLikingsCount() {
        return likingsCount;
    }

    public void setLikingsCount(int likingsCount) {
        this.likingsCount = likingsCount;
    }

    public ColumnArticle.Next getNext() {
        return next;
    }

    public Boolean getPresenterLiking() {
        return presenterLiking;
    }

    public Integer getRepliesCount() {
        return repliesCount;
    }

    public String getShareContent() {
        return shareContent;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Sets both flags together, so after setLiked(true) getIsLiked() returns true even if is_liked
     * came as null; the count is left alone and needs its own setLikingsCount call.
     */
    public void setLiked(boolean liked) {
        this.liked = liked;
        this.isLiked = liked;
    }

    /**
     * Autoboxes into the Boolean field, so after any call getDone() is no longer null.
     */
    public void setDone(boolean done) {
        this.done = done;
    }
}
