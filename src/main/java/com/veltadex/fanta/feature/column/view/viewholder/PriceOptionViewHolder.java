/*
 * Draws one purchase option row: a selection ring, a period label, an optional recommend label,
 * the list price when it differs from the actual price, the actual price in a bold font, and a
 * saved amount. The row position is fixed at construction rather than read from the adapter. A tap
 * posts that position with the option's actual price and days on RxBus, so code receiving the
 * event can change the selection. This holder does not change its own check icon on tap.
 */
package com.veltadex.fanta.feature.column.view.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.api.network.model.PriceOption;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.typeface.TypefaceHelper;
import com.veltadex.fanta.feature.column.controller.helper.ColumnAccessHelper;
import com.veltadex.fanta.feature.column.model.event.PriceOptionClickEvent;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;

import java.util.Locale;

public class PriceOptionViewHolder extends BaseRecyclerHolder {

    private final TextView daysView;

    private final TextView savedView;

    private final TextView priceView;

    private final TextView actualPriceView;

    private final ImageView checkIcon;

    private final ImageView recommendLabel;

    /**
     * Set once in the constructor. If the holder is later bound to a different row, click events
     * still carry this original value.
     */
    private final int position;

    public PriceOptionViewHolder(
            View itemView,
            int position) {
        super(itemView);
        this.position = position;
        this.daysView = findView(R.id.tv_days);
        this.savedView = findView(R.id.tv_saved);
        this.priceView = findView(R.id.tv_price);
        this.actualPriceView = findView(R.id.tv_actual_price);
        this.checkIcon = findView(R.id.iv_check);
        this.recommendLabel = findView(R.id.iv_recommend_label);
    }

    public void bind(
            final PriceOption priceOption,
            boolean showLabel,
            boolean isSelected) {
        // check icon
        if (isSelected) {
            this.checkIcon.setImageResource(R.drawable.ring_pay_checked);
        } else {
            this.checkIcon.setImageResource(R.drawable.ring_pay_unchecked);
        }

        // days
        this.daysView.setText(String.format(Locale.getDefault(), "%s：", priceOption.getDaysZh()));

        // recommend label
        if (showLabel) {
            this.recommendLabel.setVisibility(View.VISIBLE);
        } else {
            this.recommendLabel.setVisibility(View.GONE);
        }

        // price
        Integer price = priceOption.getPrice();
        // The list price is hidden when it is null or equal to the actual price. For example,
        // price 1990 with actual 990 shows both prices, while 990 with 990 shows only the actual
        // price.
        boolean showPrice = price != null && !price.equals(priceOption.getActualPrice());
        if (showPrice) {
            this.priceView.setText(ColumnAccessHelper.formatPrice(price.intValue()));
            this.priceView.setVisibility(View.VISIBLE);
        } else {
            this.priceView.setVisibility(View.GONE);
        }

        // actual price
        TypefaceHelper.apply(this.actualPriceView, "helvetica-neue-bold.ttf");
        // getActualPrice must not be null here, because intValue is called on it. The typeface is
        // applied again on every bind.
        this.actualPriceView.setText(ColumnAccessHelper.formatPrice(priceOption.getActualPrice().intValue()));

        // save money
        int save = priceOption.getSavings() / 100;
        if (save > 0) {
            this.savedView.setText(String.format(Locale.getDefault(), "省¥%d", save));
            this.savedView.setVisibility(View.VISIBLE);
        } else {
            this.savedView.setVisibility(View.GONE);
        }

        // click listener
        this.itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                // The listener is replaced on each bind. It reads the option captured from that
                // bind at tap time, so the event matches what the row displays.
                RxBus.post(new PriceOptionClickEvent(
                        position,
                        priceOption.getActualPrice(),
                        priceOption.getDays(),
                        priceOption.getDaysZh()));
            }
        });
    }
}
