/*
 * Shows one category name as a clickable label in a list row. bind records an exposure for the
 * label through the tracker given to the constructor. It also attaches a click handler that builds
 * a TagSortListPagerFragment for the category and posts it as an event. A null category clears
 * both the text and the handler, so a recycled row shows nothing from its previous item.
 */
package com.veltadex.fanta.feature.tag.view.viewholder;

import android.view.View;
import android.widget.TextView;

import com.veltadex.api.course.model.Category2;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.tag.view.fragment.TagSortListPagerFragment;

public final class TagSimpleViewHolder extends BaseRecyclerHolder {

    private final ReferrerTracker tracker;

    private final TextView titleView;

    public TagSimpleViewHolder(
            View itemView,
            ReferrerTracker tracker) {
        super(itemView);
        this.tracker = tracker;
        // find views
        titleView = (TextView) findView(R.id.text_view_tag_simple_name);
    }

    public void bind(final Category2 category) {
        if (category != null) {
            titleView.setText(category.getName());
            ExposureEvents.trackView(titleView, tracker);
            // The anonymous listener captures the final category parameter, so each bind replaces
            // the old handler with one tied to the new category.
            titleView.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int id, View view) {
                    // Clicking a category that has no id does nothing, because the fragment is
                    // built from that id; an empty string is passed as the third argument.
                    if (category.getId() != null) {
                        TagSortListPagerFragment.newInstance(
                                category.getId(),
                                category.getName(),
                                "")
                                .postEventWithoutContext();
                    }
                }
            });
        } else {
            titleView.setText(null);
            titleView.setOnClickListener(null);
        }
    }

}
