/*
 * Adapts one HeadlineEntry into at most one reply post row, shown when the entry's source is
 * present. The single holder is built with this adapter's identity hash code, the value true and
 * the expanded flag, and binding always passes the entry's headline and source plus the position
 * stored at construction.
 */
package com.veltadex.fanta.feature.headline.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.headline.model.detail.HeadlineEntry;
import com.veltadex.fanta.feature.headline.view.viewholder.HeadlinePostViewHolder;

/**
 * 评论的内容
 */
public final class ReplyContentAdapter extends RecyclerView.Adapter {
    private final HeadlineEntry dataSource;
    /**
     * Unboxed in bindHolder, so it must be non-null whenever a row is bound.
     */
    private final Integer position;
    private final boolean expanded;
    @NonNull
    private final ReferrerTracker actionHandler;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // createHolder only ever returns HeadlinePostViewHolder, so this cast always holds.
        bindHolder((HeadlinePostViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ReplyContentAdapter(final HeadlineEntry dataSource,
                               final Integer position,
                               final boolean expanded,
                               @NonNull final ReferrerTracker actionHandler) {
        this.dataSource = dataSource;
        this.position = position;
        this.expanded = expanded;
        this.actionHandler = actionHandler;
    }

    @NonNull
    public HeadlinePostViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        // hashCode() is not overridden here, so each adapter instance passes its own identity
        // hash.
        return new HeadlinePostViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_headline_detail_reply_content_layout, parent, false),
                hashCode(), true, expanded, actionHandler);
    }

    public void bindHolder(@NonNull HeadlinePostViewHolder holder, int position) {
        // The adapter position argument is ignored; the stored position is used for the only row.
        holder.bindColumn(dataSource.getHeadline(), dataSource.getSource(), this.position.intValue());
    }

    @Override
    public int getItemCount() {
        // Returns 1 when a source exists and 0 otherwise, so the source decides whether anything
        // shows.
        return dataSource.getSource() == null ? 0 : 1;
    }
}
