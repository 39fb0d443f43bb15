/*
 * Payment result event whose constructor takes an order id, a code and a message. errCode,
 * errMessage and type are not constructor parameters. On objects built by this constructor they
 * keep their defaults of 0, null and 0, and they are read only through getters.
 */
package com.veltadex.fanta.common.model.event;

/**
 * 支付结果
 */
public class PaymentEvent {

    private String orderId;
    private String message;
    private int code;
    private int errCode;
    private String errMessage;
    private int type;

    public PaymentEvent(String orderId, int code, String message) {
        this.orderId = orderId;
        this.code = code;
        this.message = message;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMessage() {
        return errMessage;
    }

    public int getType() {
        return type;
    }
}
