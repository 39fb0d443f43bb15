/*
 * Write-only request body naming a target by target_id and target_type, with the same two keys and
 * setters as TargetRef.
 */
package com.veltadex.api.model2;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class TargetRequest {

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
