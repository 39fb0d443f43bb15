/*
 * Report request body naming a target by id and type, plus a reason. All three are strings set
 * through setters, and Gson sends them under snake_case keys.
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

public class ReportRequest {

    @SerializedName("target_id")
    private String targetId;
    @SerializedName("target_type")
    private String targetType;
    @SerializedName("reason")
    private String reason;

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

}
