/*
 * Write-only Gson body holding one type string; Gson leaves a null type out of the JSON.
 */
package com.veltadex.sdk.service.model;

import com.google.gson.annotations.SerializedName;

public class VoteRequest {

    @SerializedName("type")
    private String type;

    public void setType(String type) {
        this.type = type;
    }
}
