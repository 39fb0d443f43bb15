package com.veltadex.fanta.feature.coursera.model.event;

/**
 * A lecture was marked as liked/done, so its page shows the supported state.
 */
public final class LectureDoneEvent {

    private final String lectureId;

    public LectureDoneEvent(String lectureId) {
        this.lectureId = lectureId;
    }

    public String getLectureId() {
        return lectureId;
    }
}
