package com.veltadex.fanta.feature.speech.payload;

/**
 * Event pairing an int id with text; the text may be null.
 */
public final class IdTextEvent {

    private final int id;
    private final String text;

    public IdTextEvent(int id, String text) {
        this.id = id;
        this.text = text;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    /** The same value under the name its subscribers read. */
    public int getIdentityHash() {
        return id;
    }

    /** The same value under the name its subscribers read. */
    public String getSpeechId() {
        return text;
    }
}
