/*
 * Immutable event pairing a position with a boxed Boolean.
 */
package com.veltadex.fanta.feature.column.model.event;

public final class ToggleEvent {

    private final int position;

    /**
     * Boxed, so it can be null as a third state; unboxing getChecked() into a boolean throws
     * NullPointerException when it is null.
     */
    private final Boolean checked;

    public ToggleEvent(int position, Boolean checked) {
        this.position = position;
        this.checked = checked;
    }

    public int getPosition() {
        return position;
    }

    public Boolean getChecked() {
        return checked;
    }

}
