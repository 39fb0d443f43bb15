/*
 * Immutable event pairing an int number with a label string; nothing is validated, so the label
 * may be null.
 */
package com.veltadex.fanta.feature.column.model.event;

public final class NumberLabelEvent {

    private final int number;

    private final String label;

    public NumberLabelEvent(int number, String label) {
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
