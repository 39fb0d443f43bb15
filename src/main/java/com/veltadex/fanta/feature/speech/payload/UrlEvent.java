/*
 * Immutable event carrying one URL, annotated non-null both in the constructor and on read.
 */
package com.veltadex.fanta.feature.speech.payload;

import android.support.annotation.NonNull;

public final class UrlEvent {

    @NonNull
    private final String url;

    public UrlEvent(@NonNull String url) {
        this.url = url;
    }

    @NonNull
    public String getUrl() {
        return url;
    }
}
