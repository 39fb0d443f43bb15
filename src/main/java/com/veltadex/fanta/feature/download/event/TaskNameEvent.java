/*
 * Mutable bus event holding a task name, which postName sets after construction.
 */
package com.veltadex.fanta.feature.download.event;

public final class TaskNameEvent {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
