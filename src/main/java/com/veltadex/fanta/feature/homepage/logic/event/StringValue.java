/*
 * Wraps one non-null String that is set once in the constructor and can only be read back
 * afterwards.
 */
package com.veltadex.fanta.feature.homepage.logic.event;

import android.support.annotation.NonNull;

public final class StringValue {

    @NonNull
    private final String value;

    public StringValue(@NonNull String value) {
        this.value = value;
    }

    @NonNull
    public String getValue() {
        return value;
    }

}
