/*
 * Immutable wrapper for a single non-null name string, which getName exposes unchanged.
 */
package com.veltadex.fanta.common.view.event;

import android.support.annotation.NonNull;

public final class NameInfo {
    @NonNull
    private final String name;

    public NameInfo(@NonNull String name) {
        this.name = name;
    }

    @NonNull
    public String getName() {
        return name;
    }
}
