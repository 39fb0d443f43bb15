/*
 * Immutable wrapper around one keyword string, which getGoalId returns unchanged.
 */
package com.veltadex.fanta.feature.goal.model.entity;

public final class GoalKey {
    private final String keyword;

    public GoalKey(String keyword) {
        this.keyword = keyword;
    }

    public String getGoalId() {
        return keyword;
    }
}
