/*
 * Gson target for a saved article draft with its dates, status and title. It declares no
 * accessors, so code can read these fields only through reflection or by serializing the object
 * again.
 */
package com.veltadex.api.model;

import com.google.gson.annotations.SerializedName;

public class ArticleDraft {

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

    @SerializedName("format_date_updated")
    private String formatDateUpdated;

    @SerializedName("id")
    private String id;

    @SerializedName("status")
    private String status;

    @SerializedName("title")
    private String title;
}
