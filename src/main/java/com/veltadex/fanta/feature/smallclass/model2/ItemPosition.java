/*
 * Immutable pairing of an int position with a Post. The post is marked NonNull, but that
 * annotation is only a lint hint and is not checked at run time.
 */
package com.veltadex.fanta.feature.smallclass.model2;

import android.support.annotation.NonNull;

import com.veltadex.api.model.Post;

/**
 * 某条提问讨论
 */
public final class ItemPosition {

    private final int position;

    @NonNull
    private final Post item;
    public ItemPosition(int position, @NonNull Post item) {
        this.position = position;
        this.item = item;
    }

    public int getPosition() {
        return position;
    }

    @NonNull
    public Post getItem() {
        return item;
    }

}
