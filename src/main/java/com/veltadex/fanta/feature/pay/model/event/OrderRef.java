/*
 * Immutable holder for the id returned when an order is created; the id is marked non-null.
 */
package com.veltadex.fanta.feature.pay.model.event;

import android.support.annotation.NonNull;

/**
 * 创建订单返回结果.
 */
public final class OrderRef {

    @NonNull private final String orderId;

    public OrderRef(@NonNull String orderId) {
        this.orderId = orderId;
    }

    @NonNull
    public String getOrderId() {
        return orderId;
    }

}
