/*
 * Gson target for a post inside a column: its course summary, text, images, voice and review
 * state, plus the lesson it belongs to. Only the exercise, formatted date and id have getters.
 */
package com.veltadex.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ColumnPost {

    @SerializedName("column")
    private CourseSummary column;

    @SerializedName("column_id")
    private String columnId;

    @SerializedName("content")
    private String content;

    @SerializedName("date_created")
    private String dateCreated;

    @SerializedName("date_updated")
    private String dateUpdated;

    /**
     * Typed as Lesson, not Exercise, so getExercise yields a Lesson.
     */
    @SerializedName("exercise")
    private Lesson exercise;

    /**
     * Server-formatted creation time as a ready string; no parsing happens here.
     */
    @SerializedName("format_date_created_bj")
    private String formatDateCreatedBj;

    @SerializedName("id")
    private String id;

    /**
     * Image list straight from JSON; null, not empty, when the key is missing.
     */
    @SerializedName("images")
    private List<String> images;

    @SerializedName("is_liked")
    private Boolean isLiked;

    @SerializedName("is_selected")
    private Boolean isSelected;

    @SerializedName("is_sticky")
    private Boolean isSticky;

    @SerializedName("presenter_liking")
    private Boolean presenterLiking;

    @SerializedName("review_status")
    private String reviewStatus;

    @SerializedName("voice")
    private VoiceSummary voice;

    public Lesson getExercise() {
        return exercise;
    }

    public String getFormatDateCreatedBj() {
        return formatDateCreatedBj;
    }

    public String getId() {
        return id;
    }
}
