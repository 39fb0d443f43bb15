/*
 * Inflates item_order_text against the parent without attaching it, since RecyclerView attaches
 * rows itself. The title and description views are found once, and the adapters only call bind.
 */
package com.veltadex.fanta.feature.order.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;

/**
 * 订单列表的一行：标题和说明
 */
final class OrderTextHolder extends BaseRecyclerHolder {

    private final TextView titleText;
    private final TextView descriptionText;

    OrderTextHolder(ViewGroup parent) {
        this(ViewInflater.inflate(R.layout.item_order_text, parent, false));
    }

    private OrderTextHolder(View itemView) {
        super(itemView);
        titleText = findView(R.id.text_view_title);
        descriptionText = findView(R.id.text_view_description);
    }

    /**
     * A null text shows as empty; an empty description hides its view.
     */
    void bind(String title, String description) {
        titleText.setText(title);
        descriptionText.setText(description);
        // A null description hides the view too; bind(title, null), as used for OrderAdapter's
        // answer rows, leaves only the title.
        descriptionText.setVisibility(description == null || description.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
