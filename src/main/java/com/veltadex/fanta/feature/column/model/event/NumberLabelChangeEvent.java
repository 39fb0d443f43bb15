/*
 * Immutable event pairing an int number with a string label, both stored exactly as passed to the
 * constructor.
 */
package com.veltadex.fanta.feature.column.model.event;

public final class NumberLabelChangeEvent {

    private final int number;

    private final String label;

    public NumberLabelChangeEvent(int number, String label) {
        this.number = number;
        this.label = label;
    }

    public int getNumber() {
        return number;
    }

    public String getLabel() {
        return label;
    }

}
