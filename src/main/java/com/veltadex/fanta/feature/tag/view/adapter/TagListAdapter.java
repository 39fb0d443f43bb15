/*
 * Turns a paged Tag data source into rows, one per tag that has children, each bound by a
 * TagChildrenViewHolder. The row list is built from the data source in the constructor and again
 * only when refresh is called, so changes to the source appear only after refresh.
 */
package com.veltadex.fanta.feature.tag.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.tag.view.viewholder.TagChildrenViewHolder;
import com.veltadex.api.course.model.Tag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TagListAdapter
        extends RecyclerView.Adapter {

    @NonNull
    private final ReferrerTracker referrerTracker;
    @NonNull
    private final DataList<Tag> tagDataSource;
    @SuppressWarnings("NullableProblems")
    @NonNull private List<TagListItem> items;

    public TagListAdapter(@NonNull final DataList<Tag> tagDataSource,
                          @NonNull final ReferrerTracker referrerTracker) {
        this.tagDataSource = tagDataSource;
        this.referrerTracker = referrerTracker;
        // Starts empty so the field is never null before rebuildItems assigns it.
        this.items = Collections.emptyList();
        rebuildItems();
    }

    /**
     * Keeps only tags that are non-null and have children; for tags [A with 2 children, null, B
     * with none], one row is made for A.
     */
    private void rebuildItems() {
        List<TagListItem> newItems = new ArrayList<TagListItem>();

        List<Tag> tags = tagDataSource.getItems();
        if (!ListUtils.isEmpty(tags)) {
            for (Tag tag : tags) {
                if (tag == null || ListUtils.isEmpty(tag.getChildren())) continue;
                newItems.add(new TagListItem(tag));
            }
        } else {
            // A null or empty source gives an immutable empty list, which is never changed
            // afterwards.
            newItems = Collections.emptyList();
        }

        this.items = newItems;
    }

    /**
     * The new list is built before notifying, so RecyclerView sees the new count when it rebinds.
     */
    public void refresh() {
        rebuildItems();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    public BaseRecyclerHolder createTagViewHolder(@NonNull final ViewGroup parent,
                                                  final int viewType) {
        return new TagChildrenViewHolder(
                ViewInflater.inflate(R.layout.item_new_tag, parent, false),
                referrerTracker);
    }

    public void bindTagViewHolder(@NonNull final BaseRecyclerHolder holder, final int position) {
        TagListItem tagListItem = items.get(position);
        ((TagChildrenViewHolder) holder).bind(tagListItem.tagData);
    }

    @Override
    @NonNull
    @SuppressWarnings("ConstantConditions")
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent,
                                                      final int viewType) {
        return this.createTagViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder,
                                 final int position) {
        this.bindTagViewHolder((BaseRecyclerHolder) holder, position);
    }

    /**
     * Wraps one tag that passed the filter in rebuildItems; bindTagViewHolder reads the tag back
     * out.
     */
    public static final class TagListItem {

        private final Tag tagData;

        TagListItem(@NonNull final Tag tagData) {
            this.tagData = tagData;
        }

    }

}
