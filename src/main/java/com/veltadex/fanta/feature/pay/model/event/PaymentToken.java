/*
 * Immutable holder for a payment token string, which is explicitly allowed to be null.
 */
package com.veltadex.fanta.feature.pay.model.event;

import android.support.annotation.Nullable;

/**
 * 支付令牌.
 */
public final class PaymentToken {

    @Nullable private final String token;

    public PaymentToken(@Nullable String token) {
        this.token = token;
    }

    @Nullable
    public String getToken() {
        return token;
    }

}
