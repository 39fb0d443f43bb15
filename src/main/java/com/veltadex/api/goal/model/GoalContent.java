/*
 * Gson target for one item of a goal: a title and description plus a target type and id that name
 * what it points to. Its ordering and status fields are parsed but have no getters.
 */
package com.veltadex.api.goal.model;

import com.google.gson.annotations.SerializedName;

public class GoalContent {

    @SerializedName("description")
    private String description;

    @SerializedName("target_id")
    private String targetId;

    @SerializedName("target_type")
    private String targetType;

    @SerializedName("title")
    private String title;

    @SerializedName("goal_id")
    private String goalId;

    @SerializedName("id")
    private String contentId;

    @SerializedName("order_score")
    private Integer orderScore;

    @SerializedName("status")
    private String status;

    public String getDescription() {
        return description;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTargetType() {
        return targetType;
    }

    public String getTitle() {
        return title;
    }
}
