/*
 * Immutable key-value event whose two strings are annotated non-null, a contract the constructor
 * does not enforce at runtime; getCourseId returns the same string as getKey.
 */
package com.veltadex.fanta.feature.coursera.model.event;

import android.support.annotation.NonNull;

/**
 * 包含名称及对应值的事件
 *
 */
public final class NamedValueEvent {

    @NonNull
    private final String key;

    @NonNull
    private final String value;

    public NamedValueEvent(@NonNull final String key, @NonNull final String value) {

        this.key = key;
        this.value = value;
    }

    @NonNull
    public String getKey() {
        return key;
    }

    @NonNull
    public String getValue() {
        return value;
    }

    public String getCourseId() {
        return key;
    }
}
