/*
 * Body for the code-sending call: a mobile string and a type string, set through setters and
 * written out by Gson.
 */
package com.veltadex.api.auth.model;

import com.google.gson.annotations.SerializedName;

public class SendCodeRequest {

    @SerializedName("mobile")
    private String mobile;

    @SerializedName("type")
    private String type;


    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setType(String type) {
        this.type = type;
    }
}
