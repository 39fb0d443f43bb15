/*
 * Body of postComplain holding reason, target_id and type strings. Each is set through its own
 * setter and written by Gson under its annotated key.
 */
package com.veltadex.api.complain.model;

import com.google.gson.annotations.SerializedName;

public class ComplainInput {

    @SerializedName("reason")
    private String reason;

    @SerializedName("target_id")
    private String targetId;

    @SerializedName("type")
    private String type;


    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setType(String type) {
        this.type = type;
    }
}
