package com.veltadex.fanta.feature.search.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.sdk.search.model.Account;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the account search screen. Account carries no readable field yet, so rows show no text.
 */
public final class AccountSearchAdapter extends RecyclerView.Adapter {

    private final List<Account> items = new ArrayList<>();

    /**
     * Replaces the rows; a null list empties the adapter.
     */
    public void setData(List<Account> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends one page of rows.
     */
    public void addData(List<Account> newItems) {
        if (newItems != null && !newItems.isEmpty()) {
            int start = items.size();
            items.addAll(newItems);
            notifyItemRangeInserted(start, newItems.size());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(ViewInflater.inflate2(R.layout.item_search_detail_text, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // No field of the item is shown until the model has one.
        ((ItemViewHolder) holder).titleView.setText(null);
    }

    private static final class ItemViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;

        ItemViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.text_view_search_detail_title);
        }
    }
}
