/*
 * Write-only object naming a target by id and type under target_id and target_type; its shape
 * matches TargetRequest field for field.
 */
package com.veltadex.api.model2;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class TargetRef {

    @SerializedName("target_id")
    private String targetId;

    @SerializedName("target_type")
    private String targetType;

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }
}
