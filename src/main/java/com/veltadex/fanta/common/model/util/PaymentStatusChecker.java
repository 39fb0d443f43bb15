/*
 * Converts a nullable Boolean to a primitive. The null check short-circuits, so null yields false
 * without ever being unboxed.
 */
package com.veltadex.fanta.common.model.util;

/**
 * 服务端返回的可空布尔值
 */
public final class PaymentStatusChecker {

    private PaymentStatusChecker() {
    }

    /**
     * null 视为 false
     */
    public static boolean valueOrFalse(Boolean value) {
        return value != null && value;
    }
}
