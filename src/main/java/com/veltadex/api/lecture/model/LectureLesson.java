/*
 * Mutable Gson model of one lecture lesson: id, title, a nested LectureAudio, and created and
 * updated timestamps and a duration kept as raw strings. Every field has a getter and setter, so a
 * lesson can be filled in code as well as parsed. Keys absent from the JSON leave their fields
 * null.
 */
package com.veltadex.api.lecture.model;

import com.google.gson.annotations.SerializedName;

public class LectureLesson {

    @SerializedName("audio")
    private LectureAudio audio;

    /**
     * Kept as the raw string from the JSON, so parse it into a date type before comparing or
     * formatting.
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

    public LectureAudio getAudio() {
        return audio;
    }

    public void setAudio(LectureAudio audio) {
        this.audio = audio;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getDateUpdated() {
        return dateUpdated;
    }

    public void setDateUpdated(String dateUpdated) {
        this.dateUpdated = dateUpdated;
    }

    /**
     * Returned exactly as received, with no unit or format check made here.
     */
    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
