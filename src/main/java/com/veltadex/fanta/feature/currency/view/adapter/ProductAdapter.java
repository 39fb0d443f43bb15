/*
 * Lists products for the catalogue row, one CurrencyProductViewHolder per product, keeping its own
 * list filled from the array given to setProducts.
 */
package com.veltadex.fanta.feature.currency.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.currency.model.Product;
import com.veltadex.fanta.feature.currency.view.viewHolder.CurrencyProductViewHolder;

import java.util.ArrayList;
import java.util.List;

public final class ProductAdapter extends RecyclerView.Adapter<CurrencyProductViewHolder> {

    @NonNull
    private final List<Product> products = new ArrayList<>();

    public ProductAdapter() {}

    @Override
    public CurrencyProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CurrencyProductViewHolder(ViewInflater.inflate(
                R.layout.item_fanta_currency_choose_currency_product_2, parent, false));
    }

    @Override
    public void onBindViewHolder(CurrencyProductViewHolder holder, int position) {
        // Position indexes the filtered list, not the source array.
        holder.bind(products.get(position));
    }

    /**
     * Replaces all contents. Nulls are skipped, so an array of six with one null gives five rows,
     * and an empty array clears the list.
     */
    public void setProducts(@NonNull Product[] products) {
        this.products.clear();
        for (Product product : products) {
            if (product != null) {
                this.products.add(product);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

}
