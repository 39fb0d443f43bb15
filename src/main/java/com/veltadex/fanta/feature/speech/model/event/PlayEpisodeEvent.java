/*
 * Names one episode in a two-level radio list by parent and child position, plus whether playback
 * starts by itself; all three values are final and only read back.
 */
package com.veltadex.fanta.feature.speech.model.event;

/**
 * An episode of the radio list to play.
 */
public class PlayEpisodeEvent {

    private final int parentPosition;
    private final int childPosition;
    private final boolean autoPlay;

    public PlayEpisodeEvent(int parentPosition, int childPosition, boolean autoPlay) {
        this.parentPosition = parentPosition;
        this.childPosition = childPosition;
        this.autoPlay = autoPlay;
    }

    public int getParentPosition() {
        return parentPosition;
    }

    public int getChildPosition() {
        return childPosition;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }
}
