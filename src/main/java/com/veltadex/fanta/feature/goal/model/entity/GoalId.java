/*
 * Immutable holder for one goal id string, fixed in the constructor.
 */
package com.veltadex.fanta.feature.goal.model.entity;

public final class GoalId {
    private final String goalId;

    public GoalId(String goalId) {
        this.goalId = goalId;
    }

    public String getGoalId() {
        return goalId;
    }
}
