/*
 * Gson model of a forum topic with its Account, column id, text, dates and reply count; only liked
 * and likingsCount have setters, for local updates. isPresenter, presenterLiking and repliesCount
 * are boxed and null when absent.
 */
package com.veltadex.a.o.model;

import com.google.gson.annotations.SerializedName;

public class ForumTopic {

    /**
     * getIsPresenter returns null, not false, when is_presenter is missing.
     */
    @SerializedName("is_presenter")
    private Boolean isPresenter;

    @SerializedName("account")
    private Account account;

    @SerializedName("column_id")
    private String columnId;

    @SerializedName("description")
    private String description;

    @SerializedName("format_date_updated")
    private String formatDateUpdated;

    @SerializedName("id")
    private String id;

    @SerializedName("liked")
    private boolean liked;

    @SerializedName("likings_count")
    private int likingsCount;

    @SerializedName("presenter_liking")
    private Boolean presenterLiking;

    @SerializedName("replies_count")
    private Integer repliesCount;

    @SerializedName("title")
    private String title;

    public Account getAccount() {
        return account;
    }

    public String getColumnId() {
        return columnId;
    }

    public String getDescription() {
        return description;
    }

    public String getFormatDateUpdated() {
        return formatDateUpdated;
    }

    public String getId() {
        return id;
    }

    public boolean getLiked() {
        return liked;
    }

    /**
     * Changes only the flag; a topic at 7 likes that the user likes needs setLikingsCount(8) as
     * well.
     */
    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public int getLikingsCount() {
        return likingsCount;
    }

    public void setLikingsCount(int likingsCount) {
        this.likingsCount = likingsCount;
    }

    public Boolean getPresenterLiking() {
        return presenterLiking;
    }

    public Integer getRepliesCount() {
        return repliesCount;
    }

    public String getTitle() {
        return title;
    }

    public Boolean getIsPresenter() {
        return isPresenter;
    }
}
