/*
 * Gson model of a question, carried in FeedItem's question slot. Only id and title have getters.
 * The content, status, answer count, presenter flag and dates are parsed but not exposed.
 */
package com.veltadex.api.network.model;

import com.google.gson.annotations.SerializedName;

public class Question2 {

    @SerializedName("account_id")
    private Integer accountId;

    /**
     * Boxed Integer; null when answers_count is missing.
     */
    @SerializedName("answers_count")
    private Integer answersCount;

    @SerializedName("column_id")
    private String columnId;

    @SerializedName("content")
    private String content;

    @SerializedName("date_created")
    private String dateCreated;

    @SerializedName("date_published")
    private String datePublished;

    @SerializedName("date_updated")
    private String dateUpdated;

    @SerializedName("id")
    private String id;

    @SerializedName("presenter_involved")
    private Boolean presenterInvolved;

    @SerializedName("status")
    private String status;

    @SerializedName("title")
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
