/*
 * Bus event carrying a chosen product and an int amount; the wallet dialog acts only when amount
 * equals its hash id.
 */
package com.veltadex.fanta.feature.currency.model.event;

import android.support.annotation.NonNull;

import com.veltadex.fanta.feature.currency.model.Product;

/**
 * 芬达币订单
 */
public final class CurrencyOrder {

    @NonNull
    private Product product;

    private int amount;

    public int getAmount() {
        return amount;
    }

    @NonNull
    public Product getProduct() {
        return product;
    }

}
