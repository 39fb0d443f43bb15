/*
 * Mutable holder for one name; it is null until setName runs.
 */
package com.veltadex.fanta.feature.column.model.event;

public class NameEvent {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
