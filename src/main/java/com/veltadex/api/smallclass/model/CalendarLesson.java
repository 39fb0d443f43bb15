package com.veltadex.api.smallclass.model;

import com.google.gson.annotations.SerializedName;

public class CalendarLesson {

    @SerializedName("done_status")
    private String doneStatus;

    @SerializedName("format_date_published_bj")
    private String formatDatePublishedBj;

    @SerializedName("id")
    private String id;

    @SerializedName("locked")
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

    public Boolean getLocked() {
        return locked;
    }
}
