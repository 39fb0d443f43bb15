/*
 * Body for verifyCode that pairs a code with a mobile string, and has setters only, no getters.
 */
package com.veltadex.api.auth.model;

import com.google.gson.annotations.SerializedName;

public class VerifyCodeRequest {

    @SerializedName("code")
    private String code;

    @SerializedName("mobile")
    private String mobile;


    public void setCode(String code) {
        this.code = code;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
