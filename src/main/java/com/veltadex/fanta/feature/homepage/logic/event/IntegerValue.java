/*
 * Wraps one non-null Integer that is set once in the constructor and can only be read back
 * afterwards.
 */
package com.veltadex.fanta.feature.homepage.logic.event;

import android.support.annotation.NonNull;

public final class IntegerValue {

    @NonNull
    private final Integer value;

    public IntegerValue(@NonNull Integer value) {
        this.value = value;
    }

    @NonNull
    public Integer getValue() {
        return value;
    }

}
