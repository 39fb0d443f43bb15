/*
 * WeChat authorization result event carrying the caller's int hash, an int result code, an auth
 * code string and a message. All four are fixed in the constructor and only read through getters,
 * and null strings are stored as given.
 */
package com.veltadex.fanta.common.model.event;

/**
 * 微信授权结果
 */
public class WeixinAuthEvent {

    private int callerHash;
    private int resultCode;
    private String authCode;
    private String message;

    public WeixinAuthEvent(int callerHash, int resultCode, String authCode, String message) {
        this.callerHash = callerHash;
        this.resultCode = resultCode;
        this.authCode = authCode;
        this.message = message;
    }

    public int getCallerHash() {
        return callerHash;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getMessage() {
        return message;
    }
}
