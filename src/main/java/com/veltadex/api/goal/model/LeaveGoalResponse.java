/*
 * Gson response holding a boxed "ok" flag, null if the key is absent.
 */
package com.veltadex.api.goal.model;

import com.google.gson.annotations.SerializedName;

public class LeaveGoalResponse {

    @SerializedName("ok")
    private Boolean ok;

    public Boolean getOk() {
        return ok;
    }
}
