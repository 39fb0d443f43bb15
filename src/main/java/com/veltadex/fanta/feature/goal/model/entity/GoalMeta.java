/*
 * Holds a rank and a label, returned by getPageId and getTabId respectively.
 */
package com.veltadex.fanta.feature.goal.model.entity;

public final class GoalMeta {
    private int rank;

    private String label;

    public int getPageId() {
        return rank;
    }

    public String getTabId() {
        return label;
    }
}
