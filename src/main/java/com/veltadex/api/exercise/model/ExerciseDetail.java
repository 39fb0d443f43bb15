/*
 * Holds one content string read from the response; there is no setter.
 */
package com.veltadex.api.exercise.model;

import com.google.gson.annotations.SerializedName;

public class ExerciseDetail {

    @SerializedName("content")
    private String content;


    public String getContent() {
        return content;
    }
}
