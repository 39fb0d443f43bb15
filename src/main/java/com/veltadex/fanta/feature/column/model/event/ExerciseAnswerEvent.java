/*
 * Immutable event pairing an exercise id with its done state, serialized by Gson under the keys
 * exerciseId and isDone.
 */
package com.veltadex.fanta.feature.column.model.event;

import com.google.gson.annotations.SerializedName;

public final class ExerciseAnswerEvent {
    @SerializedName("exerciseId")
    private final String exerciseId;

    /**
     * The JSON key isDone differs from the field name done.
     */
    @SerializedName("isDone")
    private final boolean done;

    public ExerciseAnswerEvent(String exerciseId, boolean done) {
        this.exerciseId = exerciseId;
        this.done = done;
    }

    public String getExerciseId() {
        return exerciseId;
    }

    public boolean isDone() {
        return done;
    }
}
