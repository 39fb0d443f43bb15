/*
 * Goal progress returned by GoalProgressApi: an Exercise with its course, plus the learn days and
 * a percent. Both boxed Integers are null when missing.
 */
package com.veltadex.api.goal.model;

import com.google.gson.annotations.SerializedName;

public class CourseGoalProgress {

    @SerializedName("exercise")
    private Exercise exercise;

    @SerializedName("learn_days")
    private Integer learnDays;

    @SerializedName("percent")
    private Integer percent;

    public Exercise getExercise() {
        return exercise;
    }

    public Integer getLearnDays() {
        return learnDays;
    }

    public Integer getPercent() {
        return percent;
    }
}
