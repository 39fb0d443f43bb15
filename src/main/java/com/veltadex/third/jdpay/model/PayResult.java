/*
 * Holds the JD Pay result that Gson fills from the result JSON by these serialized names;
 * JdPayManager.parseResult reads its payment status.
 */
package com.veltadex.third.jdpay.model;

import com.google.gson.annotations.SerializedName;

/**
 * 京东支付结果
 */
public final class PayResult {
    @SerializedName("payStatus")
    private String payStatus;// 支付状态
    @SerializedName("extraMsg")
    private String extraMsg;// 异常信息
    @SerializedName("errorCode")
    private String errorCode;// 错误码

    public String getPayStatus() {
        return payStatus;
    }
}
