package com.veltadex.fanta.feature.speechdownload.model;

/**
 * The download state and progress a voice view shows.
 */
public final class VoiceViewState {

    private int state;
    private int progress;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
