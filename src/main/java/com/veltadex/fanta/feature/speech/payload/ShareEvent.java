/*
 * Immutable event with a required title and an optional subtitle. The one-argument constructor
 * sets the final subtitle field to null explicitly, and getSpeechId returns the title string.
 */
package com.veltadex.fanta.feature.speech.payload;

import android.support.annotation.NonNull;

public final class ShareEvent {

    @NonNull
    private final String title;
    private final String subtitle;

    public ShareEvent(@NonNull String title) {
        this.title = title;
        subtitle = null;
    }

    public ShareEvent(@NonNull String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }

    @NonNull
    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    /** The same value under the name its subscribers read. */
    public String getSpeechId() {
        return title;
    }
}
