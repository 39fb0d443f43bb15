/*
 * Wraps one non-null MediaItem in its own type; the item is fixed at construction and only read
 * afterwards.
 */
package com.veltadex.fanta.feature.globalplayer.media2;

import android.support.annotation.NonNull;

import com.veltadex.fanta.feature.globalplayer.media.MediaItem;

public final class MediaItemHolder {

    @NonNull
    private final MediaItem item;

    public MediaItemHolder(@NonNull MediaItem item) {
        this.item = item;
    }

    @NonNull
    public MediaItem getItem() {
        return item;
    }
}
