/*
 * Immutable event naming an exercise and its top reply, both non-null strings that Gson maps to
 * exerciseId and topReplyId.
 */
package com.veltadex.fanta.feature.column.model.event;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public final class ExerciseReplyEvent {

    @NonNull
    @SerializedName("exerciseId")
    private final String exerciseId;

    @NonNull
    @SerializedName("topReplyId")
    private final String topReplyId;

    public ExerciseReplyEvent(@NonNull String exerciseId, @NonNull String topReplyId) {
        this.exerciseId = exerciseId;
        this.topReplyId = topReplyId;
    }

    @NonNull
    public String getExerciseId() {
        return exerciseId;
    }

    @NonNull
    public String getTopReplyId() {
        return topReplyId;
    }

    /**
     * Alias of getTopReplyId: both read topReplyId, so the reply id is always the top reply's id.
     */
    @NonNull
    public String getReplyId() {
        return topReplyId;
    }
}
