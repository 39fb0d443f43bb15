/*
 * Immutable wrapper for one string value, set once in the constructor.
 */
package com.veltadex.fanta.feature.recourse.data.param;

public final class TagParam {

    private final String value;

    public TagParam(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

}
