/*
 * Redemption result holding a code, a message, an untyped data payload, a request id, a URL and a
 * caller hash, all read only through getters. getData returns Object, so receivers must cast it to
 * the type they expect.
 */
package com.veltadex.fanta.common.model.event;

/**
 * 兑换结果
 */
public class RedeemResponse {

    private int code;
    private String message;
    private Object data;
    private String requestId;
    private String url;
    private int callerHash;

    public RedeemResponse() {
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getUrl() {
        return url;
    }

    public int getCallerHash() {
        return callerHash;
    }
}
