/*
 * Gson model of the WeChat user info response; SerializedName maps JSON keys to fields, e.g.
 * headimgurl to avatar. Fields absent from the response stay null, and with no setters all values
 * come from deserialization.
 */
package com.veltadex.fanta.service.weixin;

import com.google.gson.annotations.SerializedName;

/**
 * 微信 sns/userinfo 返回的用户信息
 */
public class WeixinUserInfo {

    @SerializedName("openid")
    private String openId;

    @SerializedName("unionid")
    private String unionId;

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("headimgurl")
    private String avatar;

    public String getOpenId() {
        return openId;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }
}
