/*
 * Gson maps a lesson into this class, and Activity2 nests it under "lesson". The JSON can carry
 * publishing dates, done and locked flags and an Audio voice clip, but only the id, summary and
 * title are exposed.
 */
package com.veltadex.api.network.model;

import com.google.gson.annotations.SerializedName;

public class Lesson {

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
    @SerializedName("format_date_published")
    private String formatDatePublished;
    @SerializedName("id")
    private String id;
    /**
     * Boxed Booleans; a missing key leaves null rather than false.
     */
    @SerializedName("is_done")
    private Boolean isDone;
    @SerializedName("is_locked")
    private Boolean isLocked;
    @SerializedName("summary")
    private String summary;
    @SerializedName("title")
    private String title;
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
