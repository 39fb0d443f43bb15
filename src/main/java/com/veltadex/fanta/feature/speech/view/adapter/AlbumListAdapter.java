/*
 * Shows speech albums as cards in a RecyclerView, reading rows from the paged data list and
 * tracker handed to the parent adapter. Each RecyclerView callback passes straight to a public
 * create or bind method, so callers can also use those methods directly with the concrete
 * AlbumCardViewHolder type.
 */
package com.veltadex.fanta.feature.speech.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltadex.api.model4.SpeechAlbum;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.common.view.adapter.ServiceItemListAdapter;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.speech.view.viewholder.AlbumCardViewHolder;

public final class AlbumListAdapter extends ServiceItemListAdapter {

    public AlbumListAdapter(@NonNull DataList dataList,
                            @NonNull ReferrerTracker model) {
        super(dataList, model);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((AlbumCardViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public AlbumCardViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AlbumCardViewHolder(ViewInflater.inflate(R.layout.item_speech_list, parent));
    }

    /**
     * The last row gets no bottom divider. With five items, position 4 equals getItemCount() - 1,
     * so showBottomDivider is false. Every entry is cast to an ItemWrapper and unwrapped to its
     * SpeechAlbum before binding.
     */
    public void bindViewHolder(AlbumCardViewHolder holder, int position) {
        boolean showBottomDivider = (position != getItemCount() - 1);
        holder.bindAlbum(((ItemWrapper<SpeechAlbum>) items.get(position)).getValue(), false, showBottomDivider,
                "speech_albums", position, itemService);
    }
}
