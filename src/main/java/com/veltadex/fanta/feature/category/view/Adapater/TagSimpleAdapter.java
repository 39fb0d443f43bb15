/*
 * Lists Tag entries, one row each with the same layout. setTags copies the given tags into the
 * adapter's own list and redraws all rows; each holder receives the tracker at creation and its
 * Tag at bind time.
 */
package com.veltadex.fanta.feature.category.view.Adapater;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltadex.api.model6.Tag;
import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.category.view.viewholder.TagSimpleViewHolder;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;

import java.util.ArrayList;
import java.util.List;

public final class TagSimpleAdapter extends RecyclerView.Adapter {

    /**
     * Filled only through setTags, which clears it first, so rows always match the most recent
     * call.
     */
    private final List<Tag> tags;
    private final ReferrerTracker viewActions;

    public TagSimpleAdapter(ReferrerTracker viewActions) {
        this.viewActions = viewActions;
        this.tags = new ArrayList<>();
    }

    public void setTags(List<Tag> list) {
        this.tags.clear();
        // A null list leaves no rows.
        if (list != null) {
            this.tags.addAll(list);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.tags.size();
    }

    @NonNull
    public TagSimpleViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TagSimpleViewHolder(ViewInflater.inflate(R.layout.item_tag_simple_3, parent, false), this.viewActions);
    }

    public void bindViewHolder(@NonNull TagSimpleViewHolder holder, int position) {
        // Null elements inside the list are kept and passed to the holder as is.
        holder.bind(this.tags.get(position));
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns TagSimpleViewHolder.
        bindViewHolder((TagSimpleViewHolder) holder, position);
    }
}
