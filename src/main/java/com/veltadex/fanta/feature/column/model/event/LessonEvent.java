/*
 * Immutable event carrying a lesson id, which Gson maps to the key lessonId.
 */
package com.veltadex.fanta.feature.column.model.event;

import com.google.gson.annotations.SerializedName;

public final class LessonEvent {
    @SerializedName("lessonId")
    private final String lessonId;

    public LessonEvent(String lessonId) {
        this.lessonId = lessonId;
    }

    /**
     * The no-argument form stores an empty id, not null.
     */
    public LessonEvent() {
        this.lessonId = "";
    }

    public String getLessonId() {
        return lessonId;
    }

}
