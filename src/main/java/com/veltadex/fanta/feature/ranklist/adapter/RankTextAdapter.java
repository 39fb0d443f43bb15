/*
 * Base adapter for rank lists: each subclass supplies textOf for one item, and the base binds a
 * one-based rank number and that text into an item_rank_text row. replace clears the list and then
 * calls append, so both paths end in one notifyDataSetChanged. append ignores a null list but
 * still notifies.
 */
package com.veltadex.fanta.feature.ranklist.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;

import java.util.ArrayList;
import java.util.List;

/**
 * Rank rows: the position and one line of text per item.
 */
abstract class RankTextAdapter<T> extends RecyclerView.Adapter<RankTextAdapter.RankViewHolder> {

    final List<T> items = new ArrayList<>();

    abstract String textOf(T item);

    void replace(List<? extends T> list) {
        items.clear();
        append(list);
    }

    void append(List<? extends T> list) {
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public RankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RankViewHolder(ViewInflater.inflate(R.layout.item_rank_text, parent, false));
    }

    @Override
    public void onBindViewHolder(RankViewHolder holder, int position) {
        // The rank is the position plus one: the first row shows 1 and the tenth row shows 10.
        holder.rankView.setText(String.valueOf(position + 1));
        holder.titleView.setText(textOf(items.get(position)));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Both text views are looked up once for each created row, so binding only sets text.
     */
    static final class RankViewHolder extends RecyclerView.ViewHolder {
        final TextView rankView;
        final TextView titleView;

        RankViewHolder(View itemView) {
            super(itemView);
            rankView = (TextView) itemView.findViewById(R.id.text_view_rank_number);
            titleView = (TextView) itemView.findViewById(R.id.text_view_rank_title);
        }
    }
}
