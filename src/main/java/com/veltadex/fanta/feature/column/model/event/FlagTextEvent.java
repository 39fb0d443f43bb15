package com.veltadex.fanta.feature.column.model.event;

import android.support.annotation.NonNull;

public final class FlagTextEvent {

    @NonNull
    private final String text;

   private final boolean enabled;

    public FlagTextEvent(@NonNull String text, boolean enabled) {
        this.text = text;
        this.enabled = enabled;
    }

    @NonNull
    public String getText() {
        return text;
    }

    public boolean isEnabled() {
        return enabled;
    }

    // The text is the id of the column or course the event is about.

    public String getColumnId() {
        return text;
    }

    public String getCourseId() {
        return text;
    }
}
