/*
 * Request body for QuestionSupportApi; setType fills its only key, type.
 */
package com.veltadex.sdk.api.model;

import com.google.gson.annotations.SerializedName;

public class SupportParams {

    @SerializedName("type")
    private String type;

    public void setType(String type) {
        this.type = type;
    }
}
