/*
 * Immutable wrapper holding a single string value set at construction.
 */
package com.veltadex.fanta.feature.recourse.data.param;

public final class QueryParam {

    private final String value;

    public QueryParam(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

}
