/*
 * Immutable pairing of an integer id with a boolean expanded state, both fixed at construction and
 * read through getters.
 */
package com.veltadex.fanta.feature.questiondetail.model;

public final class IdStatePair {

    private final int id;
    private final boolean expanded;

    public IdStatePair(int id, boolean expanded) {
        this.id = id;
        this.expanded = expanded;
    }

    public int getId() {
        return id;
    }

    public boolean isExpanded() {
        return expanded;
    }

}
