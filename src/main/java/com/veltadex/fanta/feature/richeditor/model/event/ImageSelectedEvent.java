package com.veltadex.fanta.feature.richeditor.model.event;

import android.net.Uri;

/**
 * An image picked for the page whose hash is pageHash.
 */
public final class ImageSelectedEvent {

    private final int pageHash;
    private final Uri uri;

    public ImageSelectedEvent(int pageHash, Uri uri) {
        this.pageHash = pageHash;
        this.uri = uri;
    }
}
