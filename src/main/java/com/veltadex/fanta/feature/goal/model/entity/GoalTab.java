/*
 * Immutable pair of a tab title and a count, both fixed at construction and read back through
 * getters.
 */
package com.veltadex.fanta.feature.goal.model.entity;

public final class GoalTab {
    private final String title;
    private final int count;

    public GoalTab(String title, int count) {
        this.title = title;
        this.count = count;
    }

    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }
}
