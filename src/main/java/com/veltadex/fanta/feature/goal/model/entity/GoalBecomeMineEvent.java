package com.veltadex.fanta.feature.goal.model.entity;

/**
 * Posted when a goal's join button is tapped: the goal id and the hash of the page that shows it.
 */
public final class GoalBecomeMineEvent {
    private final String goalId;
    private final int identityHash;

    public GoalBecomeMineEvent(String goalId, int identityHash) {
        this.goalId = goalId;
        this.identityHash = identityHash;
    }

    public String getGoalId() {
        return goalId;
    }

    public int getIdentityHash() {
        return identityHash;
    }

    public int getPageId() {
        return identityHash;
    }
}
