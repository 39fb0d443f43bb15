/*
 * Lesson detail holding its id, an optional nested exercise, and voice and video media info. Gson
 * fills whichever keys appear and leaves the rest null.
 */
package com.veltadex.api.smallclass.model;

import com.google.gson.annotations.SerializedName;
import com.veltadex.api.model.VoiceInfo;

public class LessonDetail {

    @SerializedName("exercise")
    private Exercise exercise;

    /**
     * Decoded separately from the nested exercise object; this class does not tie the two
     * together, so either can be null on its own.
     */
    @SerializedName("exercise_id")
    private String exerciseId;

    @SerializedName("id")
    private String id;

    /**
     * Uses the same VoiceInfo type as the voice field.
     */
    @SerializedName("video")
    private VoiceInfo video;

    @SerializedName("voice")
    private VoiceInfo voice;

    public Exercise getExercise() {
        return exercise;
    }

    public String getExerciseId() {
        return exerciseId;
    }

    public String getId() {
        return id;
    }

    public VoiceInfo getVideo() {
        return video;
    }

    public VoiceInfo getVoice() {
        return voice;
    }
}
