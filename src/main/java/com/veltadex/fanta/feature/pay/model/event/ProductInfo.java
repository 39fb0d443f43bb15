/*
 * Immutable product summary of title, subtitle and price; every field is nullable, so readers must
 * handle each one being missing.
 */
package com.veltadex.fanta.feature.pay.model.event;

import android.support.annotation.Nullable;

/**
 * 商品信息.
 */
public final class ProductInfo {

    @Nullable private final String title;
    @Nullable private final String subtitle;
    /**
     * A boxed Integer rather than int, so a null price stays distinct from a price of zero.
     */
    @Nullable private final Integer price;

    public ProductInfo(@Nullable String title, @Nullable String subtitle, @Nullable Integer price) {
        this.title = title;
        this.subtitle = subtitle;
        this.price = price;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    @Nullable
    public String getSubtitle() {
        return subtitle;
    }

    @Nullable
    public Integer getPrice() {
        return price;
    }

}
