/*
 * Body with one action string, sent by QuestionSupportApi.postSupport.
 */
package com.veltadex.api.client.model;

import com.google.gson.annotations.SerializedName;

public class SupportParams {

    @SerializedName("action")
    private String action;


    public void setAction(String action) {
        this.action = action;
    }
}
