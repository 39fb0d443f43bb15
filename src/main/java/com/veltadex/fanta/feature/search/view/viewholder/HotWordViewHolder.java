/*
 * Shows one hot word as an outlined pill, with a colour for focused topics, and turns a tap on the
 * word into a search by posting a SearchHistoryItem on RxBus.
 */
package com.veltadex.fanta.feature.search.view.viewholder;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltadex.api.model7.FocusTopic;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.event.SearchEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.search.model.SearchHistoryItem;

/**
 * 热搜词 ViewHolder
 */
public final class HotWordViewHolder extends BaseRecyclerHolder {

    private final RelativeLayout hotWordLayout;

    private final TextView hotWordText;

    public HotWordViewHolder(View itemView) {
        super(itemView);
        hotWordLayout = (RelativeLayout) findView(R.id.relative_layout_hot_word_search);
        hotWordText = (TextView) findView(R.id.text_view_hot_word_search);
    }

    /**
     * 绑定 view
     *
     * @param id        ID
     * @param topic     热搜词
     */
    public void bind(final int id, @NonNull final FocusTopic topic) {
        // A null focus flag counts as unfocused. Focused words get the f85f48 outline and text
        // colour, and all others get the cccccc outline with 191919 text.
        if (topic.getFocus() != null && topic.getFocus()) {
            hotWordLayout.setBackgroundResource(R.drawable.rectangle_transparent_48dp_stroke_f85f48_2px);
            hotWordText.setTextColor(Color.parseColor("#f85f48"));
        } else {
            hotWordLayout.setBackgroundResource(R.drawable.rectangle_transparent_48dp_stroke_cccccc_2px);
            hotWordText.setTextColor(Color.parseColor("#191919"));
        }

        hotWordText.setText(topic.getName());
        hotWordText.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View v) {
                // Null or blank names do nothing; for example, "  " trims to empty, so nothing is
                // posted or tracked.
                if (topic.getName() != null && !TextUtils.isEmpty(topic.getName().trim())) {
                    // The trimmed name is posted but the untrimmed name is tracked; for example, "
                    // AI " posts "AI" and records " AI ".
                    RxBus.post(new SearchHistoryItem(id, topic.getName().trim()));
                    // The flags true, false mark this submission as coming from a hot word.
                    SearchEvents.trackSearchSubmit("搜索", null, null, topic.getName(), true, false);
                }
            }
        });
    }

}
