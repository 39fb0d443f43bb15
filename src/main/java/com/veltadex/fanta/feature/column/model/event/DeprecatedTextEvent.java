/*
 * Deprecated event that keeps one string given at construction.
 */
package com.veltadex.fanta.feature.column.model.event;

@Deprecated
public class DeprecatedTextEvent {

    private final String text;

    public DeprecatedTextEvent(String text) {
        this.text = text;
    }

}
