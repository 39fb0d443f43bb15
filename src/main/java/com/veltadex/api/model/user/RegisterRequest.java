/*
 * Request body for registration, built through setters and turned into JSON by Gson. It has no
 * getters, so values flow one way, from caller to wire.
 */
package com.veltadex.api.model.user;

import com.google.gson.annotations.SerializedName;

public class RegisterRequest {

    /**
     * code and verification_code are separate Integer fields, each set by its own setter. As
     * integers they drop leading zeros, so a code typed as "0123" is sent as 123.
     */
    @SerializedName(value = "code")
    private Integer code;
    @SerializedName(value = "auth_approach")
    private String authApproach;
    @SerializedName(value = "mobile")
    private String mobile;
    @SerializedName(value = "password")
    private String password;
    @SerializedName(value = "nickname")
    private String nickname;
    @SerializedName(value = "avatar")
    private String avatar;
    /**
     * Under Gson's default settings, fields left unset stay null and are omitted from the JSON, so
     * a request carries only the fields that were set.
     */
    @SerializedName(value = "username")
    private String username;

    public void setAuthApproach(String authApproach) {
        this.authApproach = authApproach;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @SerializedName("source")
    private String source;

    public void setSource(String source) {
        this.source = source;
    }

    @SerializedName("verification_code")
    private Integer verificationCode;

    public void setVerificationCode(Integer verificationCode) {
        this.verificationCode = verificationCode;
    }

    @SerializedName("open_id")
    private String openId;

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    @SerializedName("access_token")
    private String accessToken;

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
