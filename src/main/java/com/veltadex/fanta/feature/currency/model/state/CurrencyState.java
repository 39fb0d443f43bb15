/*
 * Mutable wallet state that the dialog saves as Gson JSON: a nullable balance and the last chosen
 * product, plus one fixed six-entry product catalogue.
 */
package com.veltadex.fanta.feature.currency.model.state;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.veltadex.fanta.feature.currency.model.Product;

public final class CurrencyState {

    /**
     * Boxed so null can stand for no balance: clear() sets it, and so does a null API response.
     */
    @SerializedName(value = "account_balance")
    private Integer balance;

    @SerializedName(value = "chose_currency_product")
    private Product chosenProduct;

    /**
     * Static, so Gson skips it and it is never written into the saved JSON.
     */
    @NonNull
    public static final Product[] PRODUCTS = new Product[] {
            new Product("com.fenda.fenbi_six", 600),
            new Product("com.fenda.fenbi_twelve", 1200),
            new Product("com.fenda.fenbi_fifty", 5000),
            new Product("com.fenda.fenbi_108", 10800),
            new Product("com.fenda.fenbi_328", 32800),
            new Product("com.fenda.fenbi_648", 64800)
    };

    public Integer getBalance() {
        return balance;
    }

    public void setBalance(Integer balance) {
        this.balance = balance;
    }

    public void setChosenProduct(Product chosenProduct) {
        this.chosenProduct = chosenProduct;
    }

    /**
     * Called when the dialog is destroyed; resets both fields but leaves the static catalogue as
     * is.
     */
    public void clear() {
        balance = null;
        chosenProduct = null;
    }

}
