/*
 * Gson model of a post, carried in FeedItem's post slot. Only id and title have getters. The
 * description, reply count, flags and dates are parsed but not exposed.
 */
package com.veltadex.api.network.model;

import com.google.gson.annotations.SerializedName;

public class Post {

    @SerializedName("account_id")
    private Integer accountId;

    @SerializedName("column_id")
    private String columnId;

    @SerializedName("date_created")
    private String dateCreated;

    @SerializedName("date_updated")
    private String dateUpdated;

    @SerializedName("description")
    private String description;

    @SerializedName("id")
    private String id;

    @SerializedName("is_sticky")
    private Boolean isSticky;

    @SerializedName("replies_count")
    private Integer repliesCount;

    @SerializedName("title")
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
