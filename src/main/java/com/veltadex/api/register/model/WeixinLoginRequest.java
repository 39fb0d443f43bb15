/*
 * Login request body built through setters and serialized by Gson under snake_case keys: an access
 * token, open and union ids, a nickname, a mobile number with its verification code, and two type
 * strings. Only the access token and open id have getters, so code holding a filled request can
 * read just those two back. Fields left unset stay null.
 */
package com.veltadex.api.register.model;

import com.google.gson.annotations.SerializedName;

public class WeixinLoginRequest {

    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("auth_type")
    private String authType;

    @SerializedName("mobile_number")
    private String mobileNumber;

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("open_id")
    private String openId;

    @SerializedName("type")
    private String type;

    @SerializedName("union_id")
    private String unionId;

    /**
     * Held as an Integer, unlike the other fields, so it is written as a JSON number and a typed
     * code's leading zeros are not kept.
     */
    @SerializedName("verification_code")
    private Integer verificationCode;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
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

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public void setVerificationCode(Integer verificationCode) {
        this.verificationCode = verificationCode;
    }
}
