/*
 * Wraps one Post marked NonNull in an immutable holder that exposes it only through getItem.
 */
package com.veltadex.fanta.feature.smallclass.model2;

import android.support.annotation.NonNull;

import com.veltadex.api.model.Post;

public final class ItemWrapper {

    @NonNull
    private final Post item;

    public ItemWrapper(@NonNull Post item) {
        this.item = item;
    }

    @NonNull
    public Post getItem() {
        return item;
    }

}
