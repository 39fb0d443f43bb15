/*
 * Row holder for one purchasable product. bind shows its formatted price as both the amount label
 * and the price, and a click posts a CurrencyPayment for that product on RxBus.
 */
package com.veltadex.fanta.feature.currency.view.viewHolder;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.format.number.PriceFormatter;
import com.veltadex.fanta.feature.currency.model.Product;
import com.veltadex.fanta.feature.pay.model.event.CurrencyPayment;

/**
 * Description : 货币条目 ViewHolder
 */
public final class CurrencyProductViewHolder extends BaseRecyclerHolder {

    private final TextView productNameText;
    private final TextView priceText;

    public CurrencyProductViewHolder(View itemView) {
        super(itemView);
        productNameText = findView(R.id.text_view_currency_product);
        priceText = findView(R.id.text_view_currency_product_price);
    }

    public void bind(@NonNull final Product product) {
        // Both texts share one formatted value. If it formats to 6, the name reads "6 在行币" and the
        // price reads "¥6".
        String formattedPrice = PriceFormatter.formatPrice(product.getPrice());
        productNameText.setText(String.format("%s 在行币", formattedPrice));
        priceText.setText(String.format("¥%s", formattedPrice));
        // The listener is set again on every bind, so a recycled row posts the product it
        // currently shows, always with the "WX_PAY" string.
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int position, View v) {
                RxBus.post(new CurrencyPayment(product, "WX_PAY"));
            }
        });
    }

}
