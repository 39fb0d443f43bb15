/*
 * Immutable holder for one string value, set by the constructor.
 */
package com.veltadex.fanta.feature.smallclass.model2;

public final class TextValue {

    private final String value;

    public TextValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
