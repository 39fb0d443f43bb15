/*
 * Shows qualification photos as grid cells, followed by one add cell while the photo count is
 * below a limit. setPhotos rebuilds the internal item list and refreshes everything. Each item's
 * ItemType ordinal is its view type, and fromOrdinal maps it back in both create and bind. Both
 * cell kinds use the same layout and receive the span count.
 */
package com.veltadex.fanta.feature.qualification.adapter;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.qualification.viewholder.ImageAddViewHolder;
import com.veltadex.fanta.feature.qualification.viewholder.ImageViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter - 资质照片
 */
public final class PhotoAdapter extends RecyclerView.Adapter<BaseRecyclerHolder> {

    private final int spanCount;

    /**
     * Rebuilt from scratch on each setPhotos call; it holds at most one ADD_BUTTON entry, and that
     * entry is always last.
     */
    private final List<PhotoItem> items;

    public PhotoAdapter(int spanCount) {
        this.spanCount = spanCount;
        items = new ArrayList<>();
    }

    public void setPhotos(List<Uri> photos, int maxCount, boolean editable) {
        rebuildItems(photos, maxCount, editable);
        notifyDataSetChanged();
    }

    /**
     * A null or empty photo list gives no image items, which leaves at most the add cell.
     */
    private void rebuildItems(List<Uri> photos, int maxCount, boolean editable) {
        items.clear();
        if (!ListUtils.isEmpty(photos)) {
            for (Uri uri : photos) {
                items.add(new PhotoItem(ItemType.IMAGE, uri));
            }
        }
        // Example: maxCount 3 with two photos gives three items, the last being the add cell,
        // while three photos give three images and no add cell. A non-editable list never gets the
        // add cell, and photos beyond maxCount are not trimmed.
        if (editable && items.size() < maxCount) {
            items.add(new PhotoItem(ItemType.ADD_BUTTON));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the enum ordinal, which stays consistent because fromOrdinal decodes it
        // with the same values() order.
        return items.get(position).type.ordinal();
    }

    @NonNull
    @Override
    public BaseRecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final ItemType type = ItemType.fromOrdinal(viewType);
        if (type != null) {
            switch (type) {
                case IMAGE: {
                    return new ImageViewHolder(ViewInflater.inflate(R.layout.item_qualifications_photo,
                            parent, false), spanCount);
                }
                case ADD_BUTTON: {
                    return new ImageAddViewHolder(ViewInflater.inflate(R.layout.item_qualifications_photo,
                            parent, false), spanCount);
                }
            }
        }
        // Reached only for a view type outside the enum range, which getItemViewType does not
        // produce.
        return new EmptyViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerHolder holder, int position) {
        // The casts below rely on onCreateViewHolder having built the matching holder class for
        // the same view type.
        final ItemType type = ItemType.fromOrdinal(getItemViewType(position));
        if (type != null) {
            final PhotoItem data = items.get(position);
            switch (type) {
                case IMAGE: {
                    ((ImageViewHolder) holder).bindImage(data.uri, position);
                    break;
                }
                case ADD_BUTTON: {
                    ((ImageAddViewHolder) holder).bindData();
                    break;
                }
            }
        }
    }

    /**
     * 列表项类型
     */
    private enum ItemType {
        IMAGE,
        ADD_BUTTON;

        @Nullable
        public static ItemType fromOrdinal(int ordinal) {
            final ItemType[] values = values();
            // The bounds check turns an out-of-range number into null instead of an array index
            // exception.
            if (ordinal >= 0 && ordinal < values.length) {
                return values[ordinal];
            } else {
                return null;
            }
        }
    }

    /**
     * 列表项 - 照片或添加按钮
     */
    private final class PhotoItem {

        private final ItemType type;

        /**
         * Set only for IMAGE items; it stays null for the add cell.
         */
        private Uri uri;

        public PhotoItem(ItemType type) {
            this.type = type;
        }

        public PhotoItem(ItemType type, Uri uri) {
            this.type = type;
            this.uri = uri;
        }
    }
}
