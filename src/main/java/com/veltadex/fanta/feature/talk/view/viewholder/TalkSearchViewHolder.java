/*
 * Shows or hides the toolbar search bar inside a list row. Each call that sets its visibility also
 * wires the search text so that a click opens the search screen with no preset query.
 */
package com.veltadex.fanta.feature.talk.view.viewholder;

import android.view.View;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.search.view.fragment.SearchFragment;

/**
 * ViewHolder for 搜索栏
 */

public final class TalkSearchViewHolder extends BaseRecyclerHolder {

    private final String keyword;

    public TalkSearchViewHolder(View itemView, String keyword) {
        super(itemView);
        this.keyword = keyword;
    }

    /**
     * Even when hiding the bar, this still goes through setSearchVisible, so the click listener is
     * attached as well.
     */
    public void hideSearch() {
        setSearchVisible(false);
    }

    public void setSearchVisible(boolean visible) {
        if (visible) {
            findView(R.id.layout_toolbar_search).setVisibility(View.VISIBLE);
        } else {
            findView(R.id.layout_toolbar_search).setVisibility(View.GONE);
        }
        // The listener is set on every call whatever the visibility. The stored keyword is not
        // passed; the search screen always opens with a null query.
        findView(R.id.text_view_toolbar_search).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int i, View v) {
                SearchFragment.newInstance((String) null).postEventWithoutContext();
            }
        });
    }

}
