/*
 * Gson maps a question into this class, and Answer nests it under "question". The JSON carries
 * content, status and dates, but only the title is exposed.
 */
package com.veltadex.api.network.model;

import com.google.gson.annotations.SerializedName;

public class Question {

    @SerializedName("account_id")
    private Integer accountId;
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

    public String getTitle() {
        return title;
    }
}
