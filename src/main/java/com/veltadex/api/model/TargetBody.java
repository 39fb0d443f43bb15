/*
 * Request payload naming a target by type and id; both are strings set by the caller and mapped by
 * Gson to snake_case keys.
 */
package com.veltadex.api.model;

import com.google.gson.annotations.SerializedName;

public class TargetBody {

    @SerializedName("target_type")
    private String targetType;

    @SerializedName("target_id")
    private String targetId;

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }
}
