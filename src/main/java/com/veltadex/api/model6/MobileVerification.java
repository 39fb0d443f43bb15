/*
 * Request body for a mobile verification step, built with setters and serialized by Gson into the
 * mobile, code_type and token keys.
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

public class MobileVerification {
    @SerializedName("mobile")
    private String mobile;

    @SerializedName("code_type")
    private String codeType;

    @SerializedName("token")
    private String token;

    public void setCodeType(String codeType) {
        this.codeType = codeType;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
