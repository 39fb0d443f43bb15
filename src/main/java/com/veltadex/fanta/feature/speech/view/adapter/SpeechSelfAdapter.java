/*
 * Lists SelfSpeech entries from a DataList in item_speech_self rows, relying on
 * ServiceItemListAdapter for the list state. Every view type gets a SpeechListItemViewHolder.
 * Binding unwraps the item at the given position from its ItemWrapper and passes it to the holder
 * along with itemService.
 */
package com.veltadex.fanta.feature.speech.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltadex.api.model4.SelfSpeech;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.common.view.adapter.ServiceItemListAdapter;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.speech.view.viewholder.SpeechListItemViewHolder;

public final class SpeechSelfAdapter extends ServiceItemListAdapter {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder only ever returns a SpeechListItemViewHolder.
        bindViewHolder((SpeechListItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public SpeechSelfAdapter(
            @NonNull final DataList itemService,
            @NonNull final ReferrerTracker imageLoader
    ) {
        super(itemService, imageLoader);
    }

    public SpeechListItemViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        return new SpeechListItemViewHolder(
                ViewInflater.inflate(R.layout.item_speech_self, parent)
        );
    }

    public void bindViewHolder(SpeechListItemViewHolder holder, int position) {
        // Requires each entry in items to be an ItemWrapper holding a SelfSpeech, since the
        // unwrapped value is passed to the holder as one.
        holder.bind(((ItemWrapper<SelfSpeech>) items.get(position)).getValue(), itemService);
    }
}
