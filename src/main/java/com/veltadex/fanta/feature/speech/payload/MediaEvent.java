package com.veltadex.fanta.feature.speech.payload;

import android.support.annotation.NonNull;

/**
 * Event pairing an int id with a URL that is marked non-null.
 */
public final class MediaEvent {

    private final int id;
    @NonNull
    private final String url;

    public MediaEvent(int id, @NonNull String url) {
        this.id = id;
        this.url = url;
    }

    public int getId() {
        return id;
    }

    @NonNull
    public String getUrl() {
        return url;
    }

    /** The same value under the name its subscribers read. */
    public int getIdentityHash() {
        return id;
    }

    /** The same value under the name its subscribers read. */
    public String getSpeechId() {
        return url;
    }
}
