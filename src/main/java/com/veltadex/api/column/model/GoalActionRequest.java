/*
 * Body for an action on a goal, naming the goal by goal_id and the action by type; set both
 * strings before sending.
 */
package com.veltadex.api.column.model;

import com.google.gson.annotations.SerializedName;

public class GoalActionRequest {

    @SerializedName("goal_id")
    private String goalId;

    @SerializedName("type")
    private String type;


    public void setGoalId(String goalId) {
        this.goalId = goalId;
    }

    public void setType(String type) {
        this.type = type;
    }
}
