/*
 * Event value whose request id and extra message are fixed at construction, while the error code
 * and error message are set later through setters.
 */
package com.veltadex.fanta.feature.weixin.userinfo.event;

import com.veltadex.fanta.common.model.event.ValueBase;

public final class WeixinAuthEvent extends ValueBase {

    private final int requestId;

    private final String extMsg;

    /**
     * Mutable, unlike requestId and extMsg; it stays 0, and errorMessage stays null, until a
     * setter runs.
     */
    private int errorCode;

    private String errorMessage;

    public WeixinAuthEvent(int requestId, String extMsg) {
        this.requestId = requestId;
        this.extMsg = extMsg;
    }

    public int getRequestId() {
        return requestId;
    }

    public String getExtMsg() {
        return extMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
