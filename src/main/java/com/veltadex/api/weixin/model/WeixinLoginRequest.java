/*
 * Request body for WeixinLoginApi.login, filled through setters and then serialized by its
 * SerializedName keys. Only setters exist, so callers cannot read values back from it.
 */
package com.veltadex.api.weixin.model;

import com.google.gson.annotations.SerializedName;

public class WeixinLoginRequest {

    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("avatar")
    private String avatar;

    /**
     * A boxed Integer, unlike the String code in WeixinLoginResult, so null means it was never
     * set.
     */
    @SerializedName("code")
    private Integer code;

    @SerializedName("mobile")
    private String mobile;

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("open_id")
    private String openId;

    @SerializedName("source")
    private String source;

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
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

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
