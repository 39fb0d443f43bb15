package com.veltadex.api.course.model;

/**
 * The lecture a course voice belongs to (a voice's target), as the player reads it. The course
 * APIs answer with model2.VoiceInfo, which is one and overrides every getter; Gson fills that.
 */
public class VoiceInfo {

    public String getId() {
        return null;
    }

    public String getTitle() {
        return null;
    }

    public String getPlayerImage() {
        return null;
    }

    public String getCover() {
        return null;
    }
}
