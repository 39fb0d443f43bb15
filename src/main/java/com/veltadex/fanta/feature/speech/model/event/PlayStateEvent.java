/*
 * Pairs the new playing flag with the id of the episode it concerns; both are final and set only
 * in the constructor.
 */
package com.veltadex.fanta.feature.speech.model.event;

/**
 * The radio's playing state changed.
 */
public class PlayStateEvent {

    private final boolean playing;
    private final String episodeId;

    public PlayStateEvent(boolean playing, String episodeId) {
        this.playing = playing;
        this.episodeId = episodeId;
    }

    public boolean isPlaying() {
        return playing;
    }

    public String getEpisodeId() {
        return episodeId;
    }
}
