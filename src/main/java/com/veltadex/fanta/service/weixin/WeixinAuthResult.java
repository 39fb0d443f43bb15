/*
 * Immutable pair of the access token and openid that a WeChat authorization code was exchanged
 * for; fetchWeixinAuth builds it.
 */
package com.veltadex.fanta.service.weixin;

/**
 * 用微信授权码换到的 access token 和 openid
 */
public class WeixinAuthResult {

    private final String accessToken;

    private final String openId;

    public WeixinAuthResult(String accessToken, String openId) {
        this.accessToken = accessToken;
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenId() {
        return openId;
    }
}
