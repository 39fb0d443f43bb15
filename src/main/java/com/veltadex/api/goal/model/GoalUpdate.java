/*
 * Request body for GoalApi.updateGoal. Set "action" and "goal_id" through the setters before
 * sending.
 */
package com.veltadex.api.goal.model;

import com.google.gson.annotations.SerializedName;

public class GoalUpdate {

    @SerializedName("action")
    private String action;

    @SerializedName("goal_id")
    private String goalId;

    public void setAction(String action) {
        this.action = action;
    }

    public void setGoalId(String goalId) {
        this.goalId = goalId;
    }
}
