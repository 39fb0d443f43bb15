/*
 * Immutable pairing of an int position with a text string marked NonNull; both are set by the
 * constructor and read through getters.
 */
package com.veltadex.fanta.feature.smallclass.model2;

import android.support.annotation.NonNull;

public final class PositionedText {

    private final int position;
    @NonNull
    private final String text;

    public PositionedText(int position, @NonNull String text) {
        this.position = position;
        this.text = text;
    }

    public int getPosition() {
        return position;
    }

    @NonNull
    public String getText() {
        return text;
    }

}
