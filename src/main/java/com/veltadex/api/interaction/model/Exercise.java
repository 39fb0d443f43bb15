/*
 * Gson model of an exercise's id and title, returned by ExerciseService.getExercise.
 */
package com.veltadex.api.interaction.model;

import com.google.gson.annotations.SerializedName;

public class Exercise {

    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
