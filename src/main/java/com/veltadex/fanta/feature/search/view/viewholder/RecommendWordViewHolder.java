/*
 * Suggestion row for an account name. Tapping the text searches for the trimmed name, and tapping
 * the completion icon posts a SearchWord event with the name as given. Both events carry the id
 * given at bind time.
 */
package com.veltadex.fanta.feature.search.view.viewholder;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.api.model7.AccountInfo;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.event.SearchEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.search.model.SearchHistoryItem;
import com.veltadex.fanta.feature.search.model.SearchWord;

/**
 * 推荐搜索词 ViewHolder
 */
public final class RecommendWordViewHolder extends BaseRecyclerHolder {

    private final TextView recommendText;

    private final ImageView completeImage;

    public RecommendWordViewHolder(View itemView) {
        super(itemView);
        recommendText = (TextView) findView(R.id.text_view_recommend_words_search);
        completeImage = (ImageView) findView(R.id.image_view_complete_key_word);
    }

    /**
     * 绑定 view
     *
     * @param id          ID
     * @param accountInfo 推荐搜索词
     */
    public void bind(final int id, @NonNull final AccountInfo accountInfo) {

        recommendText.setText(accountInfo.getName());
        recommendText.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View v) {
                // Null or blank names are ignored, as in the hot word row. The trimmed name is
                // posted and the untrimmed name is tracked with the flags false, false.
                if (accountInfo.getName() != null && !TextUtils.isEmpty(accountInfo.getName().trim())) {
                    RxBus.post(new SearchHistoryItem(id, accountInfo.getName().trim()));
                    SearchEvents.trackSearchSubmit("搜索", null, null, accountInfo.getName(), false, false);
                }
            }
        });

        completeImage.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View v) {
                // The completion tap has no blank check and does not trim, so subscribers receive
                // the name exactly as it came with the AccountInfo.
                RxBus.post(new SearchWord(id, accountInfo.getName()));
            }
        });
    }

}
