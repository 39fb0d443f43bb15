/*
 * Shows hot-word topics in a RecyclerView with a single row type, binding each row to its topic
 * together with the source value given at construction.
 */
package com.veltadex.fanta.feature.search.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltadex.api.model7.FocusTopic;
import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.search.view.viewholder.HotWordViewHolder;

import java.util.List;

/**
 * 热词列表适配器
 */
public final class HotWordAdapter extends RecyclerView.Adapter {

    private final int source;

    @NonNull
    private final List<FocusTopic> hotWords;

    public HotWordAdapter(int source, @NonNull List<FocusTopic> hotWords) {
        this.source = source;
        // Keeps the caller's list reference, so later changes to it appear only after the adapter
        // is notified.
        this.hotWords = hotWords;
    }

    @Override
    public int getItemCount() {
        return hotWords.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHotWordHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHotWordHolder is the only holder factory here, whatever the
        // view type.
        bindHotWordHolder((HotWordViewHolder) holder, position);
    }

    @NonNull
    public HotWordViewHolder createHotWordHolder(@NonNull ViewGroup parent, int viewType) {
        return new HotWordViewHolder(
                ViewInflater.inflate(R.layout.item_new_search_hot_word_search, parent, false)
        );
    }

    public void bindHotWordHolder(@NonNull HotWordViewHolder holder, int position) {
        // RecyclerView passes positions within 0..getItemCount()-1, so get stays in range while
        // the list is unchanged.
        holder.bind(source, hotWords.get(position));
    }

}
