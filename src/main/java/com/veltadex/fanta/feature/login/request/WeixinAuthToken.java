/*
 * Immutable pair of a WeChat access token and its open id. Both values are set once in the
 * constructor, annotated non-null and exposed only through getters.
 */
package com.veltadex.fanta.feature.login.request;

import android.support.annotation.NonNull;

public final class WeixinAuthToken {

    @NonNull
    private final String accessToken;

    @NonNull
    private final String openId;

    public WeixinAuthToken(@NonNull String accessToken, @NonNull String openId) {
        this.accessToken = accessToken;
        this.openId = openId;
    }

    @NonNull
    public String getAccessToken() {
        return accessToken;
    }

    @NonNull
    public String getOpenId() {
        return openId;
    }
}
