/*
 * Immutable event pairing the currency product that was bought with the payment id returned for
 * it; only the payment id is marked non-null.
 */
package com.veltadex.fanta.feature.pay.model.event;

import android.support.annotation.NonNull;

import com.veltadex.fanta.feature.currency.model.Product;

/**
 * 成功获取到的知币支付请求.
 */
public final class CurrencyPayment {

    private final Product currency;
    @NonNull private final String paymentId;

    public CurrencyPayment(Product currency, @NonNull String paymentId) {
        this.currency = currency;
        this.paymentId = paymentId;
    }

    public Product getCurrency() {
        return currency;
    }

    @NonNull
    public String getPaymentId() {
        return paymentId;
    }

}
