/*
 * Immutable value that records a list position together with a playing flag; both are set in the
 * constructor and returned by the getters.
 */
package com.veltadex.fanta.feature.talk.event;

public final class TalkPlayState {

    private final int position;

    private final boolean playing;

    public TalkPlayState(int position, boolean playing) {
        this.position = position;
        this.playing = playing;
    }

    public int getPosition() {
        return position;
    }

    public boolean isPlaying() {
        return playing;
    }

    public int getPageHash() {
        return position;
    }

    public boolean isDigest() {
        return playing;
    }
}
