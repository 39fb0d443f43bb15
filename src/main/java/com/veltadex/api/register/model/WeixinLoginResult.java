/*
 * Login response holding one code string from the server.
 */
package com.veltadex.api.register.model;

import com.google.gson.annotations.SerializedName;

public class WeixinLoginResult {

    @SerializedName("code")
    private String code;

    public String getCode() {
        return code;
    }
}
