/*
 * Gson-mapped course settings; isFinished and getUpdateLabel are aliases returning the same
 * is_over and update_frequency values as isOver and getUpdateFrequency.
 */
package com.veltadex.api.model2;

import com.google.gson.annotations.SerializedName;

public class CourseSettings {
    @SerializedName("is_over")
    private Boolean isOver;
    @SerializedName("update_frequency")
    private String updateFrequency;

    public Boolean isOver() {
        return isOver;
    }

    public String getUpdateFrequency() {
        return updateFrequency;
    }

    public Boolean isFinished() {
        return isOver;
    }

    public String getUpdateLabel() {
        return updateFrequency;
    }
}
