/*
 * Shows one suggested account name with two tap targets, each posting on RxBus tagged with
 * sourceType. The name posts an IndexedWord that carries the whole AccountInfo. The side icon
 * posts a KeywordEntry that carries only the name.
 */
package com.veltadex.fanta.feature.accounthomepagesearch.view.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.api.model7.AccountInfo;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.accounthomepagesearch.item.IndexedWord;
import com.veltadex.fanta.feature.accounthomepagesearch.item.KeywordEntry;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;

public final class RecommendWordViewHolder extends BaseRecyclerHolder {

    private final TextView recommendWordView;
    private final ImageView completeWordView;

    /**
     * Fixed for each holder and copied into both events it posts.
     */
    private final int sourceType;

    public RecommendWordViewHolder(View itemView, final int sourceType) {
        super(itemView);
        this.sourceType = sourceType;
        recommendWordView = findView(R.id.text_view_recommend_words_search);
        completeWordView = findView(R.id.image_view_complete_key_word);
    }


    /**
     * Both listeners are replaced on each bind, so a reused holder posts the entry it was last
     * bound to; the entry must not be null because getName is called at once.
     */
    public void bind(final AccountInfo entry, final int position) {
        recommendWordView.setText(entry.getName());
        recommendWordView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, final View view) {
                RxBus.post(new IndexedWord(sourceType, entry));
            }
        });
        completeWordView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, final View view) {
                RxBus.post(new KeywordEntry(sourceType, entry.getName()));
            }
        });
    }

}
