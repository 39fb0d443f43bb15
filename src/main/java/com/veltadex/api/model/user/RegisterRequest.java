package com.veltadex.api.model.user;

import com.google.gson.annotations.SerializedName;

/**
 * Registration body filled through setters. Gson writes each field under its annotated key.
 */
public class RegisterRequest {

    /**
     * code is numeric, so leading zeros in an entered value are lost when it is stored.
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
}
