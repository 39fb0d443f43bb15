/*
 * Model of a lesson whose setters fill audio, creation and update dates, duration, id and title.
 * Gson serializes them under snake_case keys.
 */
package com.veltadex.api.column.model;

import com.google.gson.annotations.SerializedName;

public class ColumnLesson {

    @SerializedName("audio")
    private ColumnAudio audio;

    /**
     * Dates and duration are plain strings, so no format is checked or converted here; callers set
     * the exact text the server expects.
     */
    @SerializedName("date_created")
    private String dateCreated;

    @SerializedName("date_updated")
    private String dateUpdated;

    @SerializedName("duration")
    private String duration;

    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;


    public void setAudio(ColumnAudio audio) {
        this.audio = audio;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public void setDateUpdated(String dateUpdated) {
        this.dateUpdated = dateUpdated;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
