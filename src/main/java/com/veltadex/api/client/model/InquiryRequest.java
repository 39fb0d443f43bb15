/*
 * Request body carrying one content string, set through its only setter.
 */
package com.veltadex.api.client.model;

import com.google.gson.annotations.SerializedName;

public class InquiryRequest {

    @SerializedName("content")
    private String content;


    public void setContent(String content) {
        this.content = content;
    }
}
