package com.veltadex.fanta.feature.speech.model.event;

/**
 * The radio bar was dragged to progress.
 */
public class SeekEvent {

    private final int progress;

    public SeekEvent(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }
}
