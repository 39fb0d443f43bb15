/*
 * Gson target for a goal with its contents, participant count, status and dates, where only some
 * fields have getters.
 */
package com.veltadex.api.goal.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Goal {

    /**
     * This list is null when the key is absent, and each item is parsed as a GoalContent.
     */
    @SerializedName("contents")
    private List<GoalContent> contents;
    @SerializedName("name")
    private String name;
    @SerializedName("participants_count")
    private Integer participantsCount;
    @SerializedName("status")
    private String status;
    @SerializedName("order_score")
    private Integer orderScore;
    @SerializedName("date_created")
    private String dateCreated;
    @SerializedName("date_updated")
    private String dateUpdated;
    /**
     * The goal id is a string, which is the form the goal service takes in its paths.
     */
    @SerializedName("id")
    private String goalId;
    @SerializedName("image")
    private String image;

    @SerializedName("is_participant")
    private Boolean participant;

    public List<GoalContent> getContents() {
        return contents;
    }

    public String getGoalId() {
        return goalId;
    }

    public String getImage() {
        return image;
    }

    public Boolean getParticipant() {
        return participant;
    }

    /**
     * This changes only this object, and participantsCount is not adjusted with it.
     */
    public void setParticipant(Boolean participant) {
        this.participant = participant;
    }

    public String getName() {
        return name;
    }
}
