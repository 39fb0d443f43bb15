package com.veltadex.fanta.feature.speech.payload;

/**
 * Event pairing an int id with text; the text may be null.
 */
public final class TextIdEvent {

    private final int id;
    private final String text;

    public TextIdEvent(int id, String text) {
        this.id = id;
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public int getId() {
        return id;
    }

    /** The same value under the name its subscribers read. */
    public int getOwnerHash() {
        return id;
    }

    /** The same value under the name its subscribers read. */
    public String getAudioId() {
        return text;
    }
}
