/*
 * Write-only Gson body for PostApi.postPraise. Its setters fill target_id and target_type, the
 * same pair the delete and list calls take as path segments.
 */
package com.veltadex.sdk.column.model;

import com.google.gson.annotations.SerializedName;

public class PraiseRequest {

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
