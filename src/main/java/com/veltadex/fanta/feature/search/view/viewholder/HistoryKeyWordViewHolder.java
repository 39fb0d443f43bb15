/*
 * Row for one past search keyword. Tapping the text repeats the search, and tapping the icon asks
 * for the keyword to be removed. Both post RxBus events carrying the id and keyword given at bind
 * time, and RxBus subscribers decide what happens.
 */
package com.veltadex.fanta.feature.search.view.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.event.SearchEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.search.model.SearchHistoryItem;
import com.veltadex.fanta.feature.search.model.SearchSuggestion;

/**
 * 历史搜索词 ViewHolder
 */
public final class HistoryKeyWordViewHolder extends BaseRecyclerHolder {

    private final TextView keyWordText;

    private final ImageView removeImage;

    public HistoryKeyWordViewHolder(View itemView) {
        super(itemView);

        keyWordText = (TextView) findView(R.id.text_view_history_key_word);
        removeImage = (ImageView) findView(R.id.image_view_remove_history_key_word);
    }

    /**
     * 绑定 view
     *
     * @param id         ID
     * @param keyWord    搜索词
     */
    public void bind(final int id, final String keyWord) {
        keyWordText.setText(keyWord);
        keyWordText.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View v) {
                // The tap also records a search submission with the flags false, true. Hot words
                // pass true, false and recommended words pass false, false, so the three entry
                // points can be told apart.
                RxBus.post(new SearchHistoryItem(id, keyWord));
                SearchEvents.trackSearchSubmit("搜索", null, null, keyWord, false, true);
            }
        });

        removeImage.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View v) {
                // Removal posts a SearchSuggestion rather than a SearchHistoryItem, so subscribers
                // tell a remove request from a repeat search by the event type.
                RxBus.post(new SearchSuggestion(id, keyWord));
            }
        });
    }

}
