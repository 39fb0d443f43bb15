/*
 * Immutable pair of two strings.
 */
package com.veltadex.fanta.feature.column.model.event;

public class NamePairEvent {

    private final String first;

    private final String second;

    public NamePairEvent(String second, String first) {
        this.second = second;
        this.first = first;
    }

    /**
     * The getters cross the fields, so new NamePairEvent("a", "b") gives getFirst() "a" and
     * getSecond() "b", in argument order.
     */
    public String getSecond() {
        return first;
    }

    public String getFirst() {
        return second;
    }

}
