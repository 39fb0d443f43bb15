/*
 * JSON body for the mobile/verification calls, holding the code type, the phone number and a
 * token, written as code_type, mobile and token.
 */
package com.veltadex.net.api.model;

import com.google.gson.annotations.SerializedName;

public class MobileVerificationRequest {

    @SerializedName("code_type")
    private String codeType;

    @SerializedName("mobile")
    private String mobile;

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

    /**
     * setType and setCodeType write the same code_type field, and setCaptchaToken and setToken
     * both write token. Within each pair, the last call wins.
     */
    public void setType(String codeType) {
        this.codeType = codeType;
    }

    public void setCaptchaToken(String token) {
        this.token = token;
    }
}
