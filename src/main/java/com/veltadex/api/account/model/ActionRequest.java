/*
 * Request body with one action string, written through its setter and serialized under the key
 * action.
 */
package com.veltadex.api.account.model;

import com.google.gson.annotations.SerializedName;

public class ActionRequest {

    @SerializedName("action")
    private String action;


    public void setAction(String action) {
        this.action = action;
    }
}
