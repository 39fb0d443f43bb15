/*
 * RecyclerView adapter that lists the folders of a shared PickerState, one row per entry of its
 * folders list. Each row is bound with the folder's URIs and the current folder path. It reads the
 * state at bind time and keeps no copy, so callers must notify it after changing the state.
 */
package com.veltadex.fanta.feature.imageviewer.view.adapter;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.imageviewer.model.picker.PickerState;
import com.veltadex.fanta.feature.imageviewer.view.viewholder.FolderViewHolder;

import java.util.ArrayList;

public final class FolderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int thumbnailSize;

    @NonNull private final PickerState pickerState;

    public FolderListAdapter(int thumbnailSize,
                             @NonNull PickerState pickerState) {
        this.thumbnailSize = thumbnailSize;
        this.pickerState = pickerState;
    }

    @NonNull
    public BaseRecyclerHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FolderViewHolder(
                ViewInflater.inflate(R.layout.item_view_select_folder, parent, false),
                thumbnailSize);
    }

    public void bindItemViewHolder(@NonNull BaseRecyclerHolder holder, int position) {
        // Position indexes the folders list. The map lookup returns null when a folder key has no
        // entry, and that null is passed on to the holder unchanged.
        String folder = pickerState.getFolders().get(position);
        ArrayList<Uri> uris = pickerState.getImagesByFolder().get(folder);
        ((FolderViewHolder) holder).bind(folder, pickerState.getCurrentFolderPath(), uris);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createItemViewHolder.
        bindItemViewHolder((BaseRecyclerHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return pickerState.getFolders().size();
    }
}
