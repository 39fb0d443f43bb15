/*
 * Immutable event pairing a list position with a ColumnAudioItem; both are stored as passed,
 * without checks.
 */
package com.veltadex.fanta.feature.column.model.event;

import com.veltadex.a.o.model.ColumnAudioItem;

public final class PostItemEvent {

    private final int position;

    private final ColumnAudioItem post;

    public PostItemEvent(int position, ColumnAudioItem post) {
        this.position = position;
        this.post = post;
    }

    public int getPosition() {
        return position;
    }

    public ColumnAudioItem getPost() {
        return post;
    }

}
