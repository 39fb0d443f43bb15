package com.veltadex.fanta.feature.download.model.event;

/**
 * Download state and progress of a lesson's voice, for the lesson page to redraw its voice view.
 */
public final class VoiceDownloadStateEvent {

    private final String lessonId;
    private final int state;
    private final int progress;

    public VoiceDownloadStateEvent(String lessonId, int state, int progress) {
        this.lessonId = lessonId;
        this.state = state;
        this.progress = progress;
    }

    public String getLessonId() {
        return lessonId;
    }

    public int getState() {
        return state;
    }

    public int getProgress() {
        return progress;
    }
}
