/*
 * Shows reply pictures in a RecyclerView, with one row per non-null Uri in a list the caller
 * supplies. loadItems turns that list into rows, and getItemViewType hands each row's type ordinal
 * to RecyclerView. createItemViewHolder maps the ordinal back to a holder class, and
 * bindItemViewHolder maps it back again to bind the row. refresh re-reads the same list and
 * redraws every row.
 */
package com.veltadex.fanta.feature.smallclass.view.adapter;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.smallclass.view.viewholder.DeletablePictureViewHolder;
import com.veltadex.fanta.feature.smallclass.view.viewholder.PictureViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ReplyPictureAdapter
        extends RecyclerView.Adapter<BaseRecyclerHolder> {

    /**
     * Passed to each DeletablePictureViewHolder when it is created.
     */
    private final int columnCount;
    /**
     * The adapter keeps the caller's list reference, so adding or removing Uris there and then
     * calling refresh updates the rows.
     */
    private final List<Uri> pictureUris;

    @NonNull
    private List<ReplyPictureItem> items;

    public ReplyPictureAdapter(int columnCount, List<Uri> pictureUris) {
        this.columnCount = columnCount;
        this.pictureUris = pictureUris;
        // An empty list keeps the field non-null until loadItems assigns the real one.
        this.items = Collections.emptyList();
        loadItems();
    }

    public void refresh() {
        loadItems();
        notifyDataSetChanged();
    }

    private void loadItems() {
        // Rows are built in a fresh list and swapped in whole, so items is never seen half filled.
        List<ReplyPictureItem> items = new ArrayList<>();
        if (!ListUtils.isEmpty(this.pictureUris)) {
            for (Uri uri : this.pictureUris) {
                // Null Uris are dropped, so adapter positions count only non-null entries. For
                // example, [u1, null, u2] gives two rows, at positions 0 and 1.
                if (uri != null) {
                    items.add(new ReplyPictureItem(
                            ReplyPictureViewType.IMAGE)
                            .setUri(uri));
                }
            }
        }
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).viewType.ordinal();
    }

    @NonNull
    public BaseRecyclerHolder createItemViewHolder(@NonNull ViewGroup parent,
                                                   int viewType) {
        // Fallback for when the ordinal maps to no type.
        BaseRecyclerHolder viewHolder = new EmptyViewHolder(parent);
        ReplyPictureViewType type = ReplyPictureViewType.fromOrdinal(viewType);
        if (type != null) {
            switch (type) {
                case IMAGE:
                    // Both types inflate the same layout, but only the image type gets the
                    // deletable holder and the column count.
                    viewHolder = new DeletablePictureViewHolder(
                            ViewInflater.inflate(
                                    R.layout.item_column_reply_picture_layout,
                                    parent,
                                    false
                            ),
                            columnCount
                    );
                    break;
                case PLACE_HOLDER:
                    viewHolder = new PictureViewHolder(
                            ViewInflater.inflate(
                                    R.layout.item_column_reply_picture_layout,
                                    parent,
                                    false
                            )
                    );
                    break;
            }
        }
        return viewHolder;
    }

    public void bindItemViewHolder(@NonNull BaseRecyclerHolder holder,
                                   int position) {
        // The holder's own view type selects the cast, which matches the class that
        // createItemViewHolder built.
        ReplyPictureViewType viewType =
                ReplyPictureViewType.fromOrdinal(holder.getItemViewType());
        if (viewType != null) {
            switch (viewType) {
                // The adapter position is passed along with the Uri, as the holder's reference to
                // this row.
                case IMAGE:
                    ((DeletablePictureViewHolder) holder)
                            .bindPicture(items.get(position).uri, position);
                    break;
                case PLACE_HOLDER:
                    ((PictureViewHolder) holder).hidePicture();
                    break;
            }
        }
    }

    @Override
    @NonNull
    public BaseRecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerHolder holder, int position) {
        bindItemViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ReplyPictureItem {

        private final ReplyPictureViewType viewType;

        private Uri uri;

        /**
         * The type is fixed here, and the Uri is set afterwards through setUri.
         */
        ReplyPictureItem(ReplyPictureViewType viewType) {
            this.viewType = viewType;
        }

        private ReplyPictureItem setUri(@NonNull Uri uri) {
            this.uri = uri;
            return this;
        }

    }

    private enum ReplyPictureViewType {

        IMAGE, PLACE_HOLDER;

        /**
         * Out-of-range ordinals return null, which ends in an EmptyViewHolder that bind leaves
         * untouched.
         */
        private static ReplyPictureViewType fromOrdinal(int ordinal) {
            ReplyPictureViewType[] types = ReplyPictureViewType.values();
            return ordinal >= 0 && ordinal < types.length ? types[ordinal] : null;
        }

    }

}
