/*
 * Immutable pairing of a string value marked NonNull with a boolean enabled flag, both set once by
 * the constructor.
 */
package com.veltadex.fanta.feature.smallclass.model2;

import android.support.annotation.NonNull;

public final class StringFlag {

    @NonNull
    private final String value;

    private final boolean enabled;

    public StringFlag(@NonNull String value, boolean enabled) {
        this.value = value;
        this.enabled = enabled;
    }

    @NonNull
    public String getValue() {
        return value;
    }
}
