/*
 * Shows a flat list of Category2 tags, one TagSimpleViewHolder each, and passes the
 * ReferrerTracker to every holder. setTags replaces the whole content and redraws.
 */
package com.veltadex.fanta.feature.tag.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.tag.view.viewholder.TagSimpleViewHolder;
import com.veltadex.api.course.model.Category2;

import java.util.ArrayList;
import java.util.List;

public final class SimpleTagAdapter
        extends RecyclerView.Adapter {

    private final ReferrerTracker referrerTracker;
    /**
     * Owned by the adapter; setTags copies into it, so later changes to the caller's list are not
     * seen.
     */
    private final List<Category2> tags;

    public SimpleTagAdapter(ReferrerTracker referrerTracker) {
        this.referrerTracker = referrerTracker;
        this.tags = new ArrayList<>();
    }

    /**
     * Passing null clears the list; either way every row is redrawn through notifyDataSetChanged.
     */
    public void setTags(List<Category2> tags) {
        this.tags.clear();
        if (null != tags) {
            this.tags.addAll(tags);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    @NonNull
    public TagSimpleViewHolder createTagViewHolder(@NonNull final ViewGroup parent,
                                                  final int viewType) {
        return new TagSimpleViewHolder(ViewInflater.inflate(R.layout.item_new_tag_simple, parent, false), referrerTracker);
    }

    /**
     * The position comes from RecyclerView and must be below tags.size().
     */
    public void bindTagViewHolder(@NonNull final TagSimpleViewHolder holder, final int position) {
        Category2 category2 = tags.get(position);
        holder.bind(category2);
    }

    @Override
    @NonNull
    @SuppressWarnings("ConstantConditions")
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent,
                                                      final int viewType) {
        // There is a single view type, so viewType is passed along but does not change the holder.
        return this.createTagViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder,
                                 final int position) {
        // Every holder comes from createTagViewHolder, so this cast holds.
        this.bindTagViewHolder((TagSimpleViewHolder) holder, position);
    }
}
