/*
 * Immutable event carrying one tip string, set at construction.
 */
package com.veltadex.fanta.feature.column.model.event;

public class TipEvent {

    private final String tip;

    public TipEvent(String tip) {
        this.tip = tip;
    }

    public String getTip() {
        return tip;
    }

}
