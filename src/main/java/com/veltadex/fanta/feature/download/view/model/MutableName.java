/*
 * Pairs an int id with a label string, both given to the constructor and read back by getters.
 */
package com.veltadex.fanta.feature.download.view.model;

public final class MutableName {

    private final int id;
    private String label;

    public MutableName(int id, String label) {
        this.id = id;
        this.label = label;
    }

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

}
