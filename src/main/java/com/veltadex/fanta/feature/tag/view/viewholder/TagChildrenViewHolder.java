/*
 * Renders one tag as a title with a nested grid of its child tags below it. The constructor looks
 * up both views and sets up the nested RecyclerView once. Each bind then attaches the adapter,
 * sets the title, shows or hides the grid depending on whether the tag has children, and hands the
 * children to the adapter.
 */
package com.veltadex.fanta.feature.tag.view.viewholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.course.model.Tag;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.tag.view.GridDividerDecoration;
import com.veltadex.fanta.feature.tag.view.adapter.SimpleTagAdapter;

public final class TagChildrenViewHolder extends BaseRecyclerHolder {

    private final TextView titleView;

    private final RecyclerView childrenView;
    private final SimpleTagAdapter childrenAdapter;

    public TagChildrenViewHolder(
            View itemView,
            ReferrerTracker tracker) {
        super(itemView);
        // find views
        titleView = (TextView) findView(R.id.text_view_base_tag);
        childrenView = (RecyclerView) findView(R.id.recycler_view_tag_children);
        // Fixed size is turned off because the grid's height changes with how many children each
        // bound tag has.
        childrenView.setHasFixedSize(false);
        childrenView.setItemAnimator(new DefaultItemAnimator());
        // The divider is added here, once per holder, so binding a recycled holder again does not
        // stack more decorations.
        childrenView.addItemDecoration(new GridDividerDecoration(itemView.getContext()));
        // build views
        childrenAdapter = new SimpleTagAdapter(tracker);
    }

    public void bind(@NonNull Tag tag) {
        childrenView.setAdapter(childrenAdapter);
        titleView.setText(tag.getName());
        if (!ListUtils.isEmpty(tag.getChildren())) {
            childrenView.setVisibility(View.VISIBLE);
        } else {
            childrenView.setVisibility(View.GONE);
        }
        // The children are handed over on both branches, so a recycled holder does not keep the
        // previous tag's children when this tag has none.
        childrenAdapter.setTags(tag.getChildren());
    }

}
