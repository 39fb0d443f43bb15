/*
 * Immutable product entry holding an identifier and an integer price, with Gson field names "id"
 * and "price" used whenever it is serialized or parsed.
 */
package com.veltadex.fanta.feature.currency.model;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public final class Product {

    @SerializedName(value = "id")
    @NonNull
    private final String id;

    @SerializedName(value = "price")
    private final int price;

    public Product(@NonNull String id, int price) {
        this.id = id;
        this.price = price;
    }

    @NonNull
    public String getId() {
        return id;
    }

    public int getPrice() {
        return price;
    }

}
