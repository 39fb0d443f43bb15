/*
 * Row that nests a list of hot words laid out by a FlexboxLayoutManager in wrapping rows, so words
 * flow across and move to new lines when the width runs out. The layout manager is configured once
 * in the constructor, and each bind installs a new HotWordAdapter.
 */
package com.veltadex.fanta.feature.search.view.viewholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.veltadex.api.model7.FocusTopic;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.search.view.adapter.HotWordAdapter;

import java.util.List;

/**
 * 热搜词列表ViewHolder
 */

public final class HotWordListViewHolder extends BaseRecyclerHolder {

    private final RecyclerView hotWordList;

    public HotWordListViewHolder(View itemView) {
        super(itemView);
        hotWordList = (RecyclerView) findView(R.id.recycler_view_hot_word_search_list);

        // Not a fixed size, because the number of words and the row count can change from one bind
        // to the next.
        hotWordList.setHasFixedSize(false);
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(hotWordList.getContext());
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setJustifyContent(0);
        hotWordList.setLayoutManager(layoutManager);
    }

    /**
     * 绑定 view
     *
     * @param viewId    viewId
     * @param topicList 热搜词列表
     */
    public void bind(final int viewId, @NonNull List<FocusTopic> topicList) {
        // A new adapter on every bind keeps a recycled row from showing an older list; the viewId
        // is passed to the adapter.
        HotWordAdapter adapter = new HotWordAdapter(viewId, topicList);
        hotWordList.setAdapter(adapter);
    }

}
