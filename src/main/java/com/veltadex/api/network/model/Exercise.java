/*
 * Gson maps an exercise into this class, and Activity2 nests it under "exercise". It shares the
 * id, summary and title getters with Lesson, but it has no voice.
 */
package com.veltadex.api.network.model;

import com.google.gson.annotations.SerializedName;

public class Exercise {

    @SerializedName("account_id")
    private Integer accountId;
    @SerializedName("column_id")
    private String columnId;
    @SerializedName("date_published")
    private String datePublished;
    @SerializedName("format_date_published")
    private String formatDatePublished;
    @SerializedName("id")
    private String id;
    /**
     * Boxed, so the done and locked flags read null, neither true nor false, when the server
     * leaves them out.
     */
    @SerializedName("is_done")
    private Boolean isDone;
    @SerializedName("is_locked")
    private Boolean isLocked;
    @SerializedName("summary")
    private String summary;
    @SerializedName("title")
    private String title;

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
