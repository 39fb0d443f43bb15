/*
 * Exercise record decoded by Gson, with author, publication date, summary, title and done and
 * locked flags, all read through getters.
 */
package com.veltadex.a.o.model;

import com.google.gson.annotations.SerializedName;

public class ExerciseInfo {
    @SerializedName("account")
    private Account account;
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
    @SerializedName("is_done")
    private Boolean isDone;
    @SerializedName("is_locked")
    private Boolean isLocked;
    @SerializedName("summary")
    private String summary;
    @SerializedName("title")
    private String title;

    public String getDatePublished() {
        return datePublished;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the boxed flag unchanged, so a missing is_done key yields null. isLocked behaves the
     * same way, and both must be null-checked before unboxing.
     */
    public Boolean isDone() {
        return isDone;
    }

    public Boolean isLocked() {
        return isLocked;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }
}
