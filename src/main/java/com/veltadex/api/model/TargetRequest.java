/*
 * Request body naming a target by id and type, both strings; unset ones are omitted under Gson's
 * defaults.
 */
package com.veltadex.api.model;

import com.google.gson.annotations.SerializedName;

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
