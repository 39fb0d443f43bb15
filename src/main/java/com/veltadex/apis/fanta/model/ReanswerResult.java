/*
 * Reply of QuestionSupportApi.reanswer with the answer's id and status, each null when missing.
 */
package com.veltadex.apis.fanta.model;

import com.google.gson.annotations.SerializedName;

public class ReanswerResult {

    @SerializedName("id")
    private String id;

    @SerializedName("status")
    private String status;

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }
}
