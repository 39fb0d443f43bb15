/*
 * RecyclerView adapter for the image grid of the folder that a PickerState currently names.
 * buildItems turns the state into an item list: an optional snapshot cell, then one image cell per
 * URI. View types are the ItemType ordinals, which are turned back into enum values when holders
 * are created and bound. The list is a snapshot, not live, so after changing the folder, the
 * images or the mode, callers must call refresh.
 */
package com.veltadex.fanta.feature.imageviewer.view.adapter;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.imageviewer.model.picker.PickerState;
import com.veltadex.fanta.feature.imageviewer.view.viewholder.CameraViewHolder;
import com.veltadex.fanta.feature.imageviewer.view.viewholder.ImageViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ImageGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int thumbnailSize;

    @NonNull private final PickerState pickerState;
    /**
     * Snapshot built by buildItems; count, view types and binding all come from it rather than
     * from the state.
     */
    @NonNull private List<Item> items;

    public ImageGridAdapter(int thumbnailSize,
                            @NonNull PickerState pickerState) {
        this.thumbnailSize = thumbnailSize;
        this.pickerState = pickerState;
        // Starts as the empty list so the @NonNull field is set before buildItems runs, and
        // buildItems needs pickerState to be assigned already.
        this.items = Collections.emptyList();
        buildItems();
    }

    private void buildItems() {
        final ArrayList<Item> items = new ArrayList<>();
        String currentPath = pickerState.getCurrentFolderPath();
        ArrayList<Uri> uris = pickerState.getImagesByFolder().get(currentPath);
        ArrayList<Uri> selectedImages = pickerState.getSelectedImages();
        int maxCount = pickerState.getMaxCount();
        // Only the default folder label can get the leading SNAP_SHOT item, and only in mode 1 or
        // 2. Example: mode 1, the default folder and URIs [a, null, b] give three items:
        // SNAP_SHOT, a, b.
        if ("全部图片".equals(currentPath)) {
            if (pickerState.getMode() == 2
                    || pickerState.getMode() == 1) {
                items.add(new Item(ItemType.SNAP_SHOT));
            }
        }
        if (!ListUtils.isEmpty(uris)) {
            for (Uri uri : uris) {
                // Null URIs are skipped, so grid positions may not match indexes in the folder's
                // list.
                if (uri != null) {
                    // Each image item shares the live selected list rather than a copy, and its
                    // index field receives the state's maxCount.
                    items.add(new Item(ItemType.IMAGES)
                            .setUri(uri)
                            .setUris(selectedImages)
                            .setIndex(maxCount));
                }
            }
        }
        this.items = items;
    }


    @NonNull
    public BaseRecyclerHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // An unknown view type falls back to an EmptyViewHolder.
        BaseRecyclerHolder holder = new EmptyViewHolder(parent);
        ItemType itemType = ItemType.fromOrdinal(viewType);
        if (itemType == null) {
            return holder;
        }
        switch (itemType) {
            case SNAP_SHOT:
                holder = new CameraViewHolder(
                        ViewInflater.inflate(
                                R.layout.item_view_snap_shot, parent, false),
                        thumbnailSize);
                break;
            case IMAGES:
                holder = new ImageViewHolder(
                        ViewInflater.inflate(
                                R.layout.item_view_select_image, parent, false),
                        thumbnailSize);
                break;
        }

        return holder;
    }

    public void bindItemViewHolder(@NonNull BaseRecyclerHolder holder, int position) {
        ItemType itemType = ItemType.fromOrdinal(holder.getItemViewType());
        if (itemType == null) {
            return;
        }
        Item item = items.get(position);
        // Only IMAGES items need binding; snapshot cells are left as they were created.
        switch (itemType) {
            case IMAGES:
                ((ImageViewHolder) holder).bind(item.uri, item.uris, item.index);
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((BaseRecyclerHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Ordinals serve as view types: SNAP_SHOT is 0 and IMAGES is 1, so reordering the enum
        // changes both directions of the mapping together.
        return items.get(position).type.ordinal();
    }

    /**
     * Rebuilds the snapshot from the current state and redraws everything, since no finer change
     * notification is worked out.
     */
    public void refresh() {
        buildItems();
        notifyDataSetChanged();
    }

    private enum ItemType {
        SNAP_SHOT,
        IMAGES;

        /**
         * Returns null for an ordinal outside the enum instead of throwing.
         */
        public static ItemType fromOrdinal(int ordinal) {
            ItemType[] values = ItemType.values();
            if (ordinal < 0 || ordinal >= values.length) {
                return null;
            }
            return values[ordinal];
        }
    }

    /**
     * Mutable cell description filled by chained setters. Only type is fixed; the other fields
     * stay unset for SNAP_SHOT items.
     */
    public static final class Item {

        private final ItemType type;
        private Uri uri;
        private ArrayList<Uri> uris;
        private int index;

        Item(ItemType type) {
            this.type = type;
        }

        Item setUri(@NonNull Uri uri) {
            this.uri = uri;
            return this;
        }

        Item setUris(@NonNull ArrayList<Uri> uris) {
            this.uris = uris;
            return this;
        }

        Item setIndex(int index) {
            this.index = index;
            return this;
        }
    }
}
