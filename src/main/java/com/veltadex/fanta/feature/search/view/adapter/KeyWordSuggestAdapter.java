/*
 * Shows a list of WordSuggestion items, one TextView row each, inflated from
 * item_key_word_suggest. Callers pass new results through setData, which replaces the whole list
 * and redraws every row. Each bound row gets a click listener that posts through EventBus, so the
 * adapter holds no reference back to its screen. A receiver compares the carried sourceHash with
 * its own to pick out taps meant for it.
 */
package com.veltadex.fanta.feature.search.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.common.SafeClickListener;
import com.veltadex.fanta.feature.common.event.EventBus;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.search.model.event.SuggestClickEvent;
import com.veltadex.sdk.suggest.model.WordSuggestion;

import java.util.ArrayList;
import java.util.List;

/**
 * Keyword suggestions under the search box. A tap posts a SuggestClickEvent carrying the hash of
 * the result list this adapter was made for.
 */
public final class KeyWordSuggestAdapter extends RecyclerView.Adapter<KeyWordSuggestAdapter.SuggestViewHolder> {

    private final int sourceHash;
    private final List<WordSuggestion> items = new ArrayList<>();

    /**
     * The hash is fixed for the adapter's lifetime, so a different source needs a new adapter.
     */
    public KeyWordSuggestAdapter(int sourceHash) {
        this.sourceHash = sourceHash;
    }

    public void setData(List<WordSuggestion> suggestions) {
        // A null list leaves the adapter empty rather than failing.
        items.clear();
        if (suggestions != null) {
            items.addAll(suggestions);
        }
        notifyDataSetChanged();
    }

    @Override
    public SuggestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SuggestViewHolder(ViewInflater.inflate(R.layout.item_key_word_suggest, parent, false));
    }

    @Override
    public void onBindViewHolder(SuggestViewHolder holder, int position) {
        final WordSuggestion item = items.get(position);
        holder.wordView.setText(item.getWord());
        // Each bind sets a new listener, which replaces the one from the holder's earlier item.
        // The captured item is the one at this position, so a recycled row posts its current word.
        holder.itemView.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int id, View v) {
                EventBus.post(new SuggestClickEvent(sourceHash, item));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static final class SuggestViewHolder extends RecyclerView.ViewHolder {
        final TextView wordView;

        SuggestViewHolder(View itemView) {
            super(itemView);
            wordView = (TextView) itemView.findViewById(R.id.text_view_suggest_word);
        }
    }
}
