/*
 * A single instance is created eagerly and holds one auth token, which is null until setAuthToken
 * is called and afterwards returns the last value set.
 */
package com.veltadex.fanta.feature.auth;

/**
 * 登录服务的主机设置（调试面板切换环境时修改）。
 */
public final class AuthClient {

    private static final AuthClient INSTANCE = new AuthClient();

    private String authToken;

    private AuthClient() {
    }

    public static AuthClient getInstance() {
        return INSTANCE;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getAuthToken() {
        return authToken;
    }
}
