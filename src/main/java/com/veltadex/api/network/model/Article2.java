/*
 * Gson model of an article, carried in FeedItem's article slot. Only id, summary and title have
 * getters. The voice, dates and owner ids are parsed but not exposed.
 */
package com.veltadex.api.network.model;

import com.google.gson.annotations.SerializedName;

public class Article2 {

    @SerializedName("account_id")
    private Integer accountId;

    @SerializedName("column_id")
    private String columnId;

    @SerializedName("date_created")
    private String dateCreated;

    @SerializedName("date_published")
    private String datePublished;

    @SerializedName("date_updated")
    private String dateUpdated;

    @SerializedName("id")
    private String id;

    @SerializedName("summary")
    private String summary;

    @SerializedName("title")
    private String title;

    /**
     * The JSON key is voice, but the type is Audio.
     */
    @SerializedName("voice")
    private Audio voice;

    public String getId() {
        return id;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }
}
