/*
 * Gson model of one done flag, which is null rather than false when absent.
 */
package com.veltadex.api.network.model;

import com.google.gson.annotations.SerializedName;

public class CourseStatus {

    @SerializedName("done")
    private Boolean done;

    public Boolean getDone() {
        return done;
    }
}
