/*
 * Keeps its own list of offers and shows each one through a GiftRecordViewHolder inflated from the
 * gift receiver layout. Callers replace the list with setItems or extend it with addItems. Both
 * redraw the whole list.
 */
package com.veltadex.fanta.feature.speech.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltadex.api.model4.Offer;
import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.speech.view.viewholder.GiftRecordViewHolder;

import java.util.ArrayList;
import java.util.List;

public class GiftReceiverAdapter extends RecyclerView.Adapter {

    /**
     * The adapter owns this list and fills it only through addAll, so a list passed in is never
     * stored and later edits to it do not reach the adapter.
     */
    private final List<Offer> items = new ArrayList<>();

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((GiftRecordViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * A null argument empties the adapter instead of failing.
     */
    public void setItems(List<Offer> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * A null argument appends nothing, but notifyDataSetChanged still runs and the whole list is
     * redrawn.
     */
    public void addItems(List<Offer> moreItems) {
        if (moreItems != null) {
            this.items.addAll(moreItems);
        }
        notifyDataSetChanged();
    }

    @NonNull
    public GiftRecordViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift_receiver, parent, false);
        return new GiftRecordViewHolder(view);
    }

    public void bindItemViewHolder(@NonNull GiftRecordViewHolder holder, int position) {
        Offer item = items.get(position);
        holder.bind(item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
