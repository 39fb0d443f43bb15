/*
 * Gson body for MobileBindApi.bindWeixin with the same eight string keys as LoginRequest: access
 * token, open id, auth type, mobile number, nickname, type, union id and verification code. Only
 * the access token and open id have getters; the rest are set-only.
 */
package com.veltadex.api.account.model;

import com.google.gson.annotations.SerializedName;

public class WeixinBindRequest {

    /**
     * This is a separate class from LoginRequest, so adding a key to one does not add it to the
     * other; edit both to keep them in step.
     */
    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("open_id")
    private String openId;

    @SerializedName("auth_type")
    private String authType;

    @SerializedName("mobile_number")
    private String mobileNumber;

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("type")
    private String type;

    @SerializedName("union_id")
    private String unionId;

    @SerializedName("verification_code")
    private String verificationCode;


    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }
}
