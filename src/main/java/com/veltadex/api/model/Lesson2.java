/*
 * Extends CalendarLesson with lesson fields read by Gson from JSON: an id, a publish date and its
 * formatted form, a done status and a locked flag.
 */
package com.veltadex.api.model;

import com.google.gson.annotations.SerializedName;
import com.veltadex.api.smallclass.model.CalendarLesson;

public class Lesson2 extends CalendarLesson {
    @SerializedName("id")
    private String id;
    @SerializedName("format_date_published_bj")
    private String formatDatePublishedBj;
    @SerializedName("date_published")
    private String datePublished;
    @SerializedName("done_status")
    private String doneStatus;
    @SerializedName("is_locked")
    private Boolean locked;

    public String getDoneStatus() {
        return doneStatus;
    }

    public String getFormatDatePublishedBj() {
        return formatDatePublishedBj;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns null, not false, when is_locked is missing from the JSON.
     */
    public Boolean getLocked() {
        return locked;
    }
}
