/*
 * Hosts a nested RecyclerView of homepage tags. The constructor creates a HomepageTagAdapter with
 * the tracker and attaches it once. setTags only forwards the list to that adapter, so later calls
 * update the same nested list instead of building a new one.
 */
package com.veltadex.fanta.feature.homepage.view.viewholder;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.homepage.logic.HomepageTag;
import com.veltadex.fanta.feature.homepage.view.adapter.HomepageTagAdapter;

import java.util.List;

public class TagListViewHolder extends BaseRecyclerHolder{

    private final HomepageTagAdapter adapter;

    public TagListViewHolder(View itemView, ReferrerTracker tracker) {
        super(itemView);

        RecyclerView recyclerView = findView(R.id.recycler_view_tag_list);
        recyclerView.setHasFixedSize(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new HomepageTagAdapter(tracker);
        recyclerView.setAdapter(adapter);
    }

    /**
     * No copy or null check is made here; the list goes straight to the adapter.
     */
    public void setTags(List<HomepageTag> tags) {
        adapter.setItems(tags);
    }
}
