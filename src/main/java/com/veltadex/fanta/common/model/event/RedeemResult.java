/*
 * Holds the same fields as RedeemResponse except the message: a code, untyped data, a request id,
 * a caller hash and a URL. It declares only a no-argument constructor and getters.
 */
package com.veltadex.fanta.common.model.event;

/**
 * 兑换结果
 */
public class RedeemResult {

    private int code;
    private Object data;
    private String requestId;
    private int callerHash;
    private String url;

    public RedeemResult() {
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }

    public String getRequestId() {
        return requestId;
    }

    public int getCallerHash() {
        return callerHash;
    }

    public String getUrl() {
        return url;
    }
}
