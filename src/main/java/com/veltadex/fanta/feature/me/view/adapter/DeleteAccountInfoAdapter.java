/*
 * Lists TitledCount entries under a single view type, each shown by ItemCountViewHolder from one
 * layout. Data arrives only through setItems, which replaces the whole list and redraws.
 */
package com.veltadex.fanta.feature.me.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.me.model.TitledCount;
import com.veltadex.fanta.feature.me.view.viewholder.ItemCountViewHolder;

import java.util.ArrayList;
import java.util.List;

public final class DeleteAccountInfoAdapter extends RecyclerView.Adapter<ItemCountViewHolder> {

    /**
     * Owned by the adapter and never replaced; it starts empty and is refilled in place.
     */
    private final List<TitledCount> items;

    public DeleteAccountInfoAdapter() {
        this.items = new ArrayList<>();
    }

    /**
     * The caller's elements are copied into the adapter's own list, so later changes to the passed
     * list are not seen. A null argument leaves the adapter empty.
     */
    public void setItems(List<TitledCount> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ItemCountViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemCountViewHolder(
                ViewInflater.inflate(R.layout.item_delete_account_info_item_layout, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(@NonNull ItemCountViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

	@Override
	public int getItemCount() {
		return items.size();
	}

}
