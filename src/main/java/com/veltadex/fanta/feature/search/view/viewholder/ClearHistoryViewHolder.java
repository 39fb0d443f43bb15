/*
 * Row with the clear-history icon. A tap posts a SearchIndex event carrying the index given at
 * bind time, and clearing the history is left to RxBus subscribers.
 */
package com.veltadex.fanta.feature.search.view.viewholder;

import android.view.View;
import android.widget.ImageView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.search.model.SearchIndex;

/**
 * 清除搜索历史 ViewHolder
 */
public final class ClearHistoryViewHolder extends BaseRecyclerHolder {

    private final ImageView clearImage;

    public ClearHistoryViewHolder(View itemView) {
        super(itemView);
        clearImage = (ImageView) findView(R.id.image_view_clear_history_key_word);
    }

    /**
     * 清除历史点击事件
     */
    public void bindClearClick(final int index) {

        // The listener is replaced on every bind, so a recycled holder always posts the index from
        // its latest bind.
        clearImage.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                RxBus.post(new SearchIndex(index));
            }
        });
    }

}
