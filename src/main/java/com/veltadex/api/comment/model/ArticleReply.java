/*
 * Comment result read by Gson, which keeps only the exercise_id property.
 */
package com.veltadex.api.comment.model;

import com.google.gson.annotations.SerializedName;

public class ArticleReply {

    @SerializedName("exercise_id")
    private String exerciseId;


    public String getExerciseId() {
        return exerciseId;
    }
}
