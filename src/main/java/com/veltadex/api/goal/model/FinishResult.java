/*
 * Response to GoalApi.updateGoal holding a boxed "ok" flag, which may be null.
 */
package com.veltadex.api.goal.model;

import com.google.gson.annotations.SerializedName;

public class FinishResult {

    @SerializedName("ok")
    private Boolean ok;

    public Boolean getOk() {
        return ok;
    }
}
