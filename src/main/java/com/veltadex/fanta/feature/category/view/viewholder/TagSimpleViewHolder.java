/*
 * Shows one tag's name as a tappable label that opens the category homepage for that tag, and
 * passes the label to ExposureEvents.trackView on each bind. A null tag blanks the label and
 * removes its listener.
 */
package com.veltadex.fanta.feature.category.view.viewholder;

import android.view.View;
import android.widget.TextView;

import com.veltadex.api.model6.Tag;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.categoryhomepage.view.fragment.CategoryHomepageListFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;

/**
 * 标签简单项
 */
public final class TagSimpleViewHolder extends BaseRecyclerHolder {

    private final ReferrerTracker tracker;

    private final TextView nameView;

    public TagSimpleViewHolder(View itemView, ReferrerTracker tracker) {
        super(itemView);
        this.tracker = tracker;
        this.nameView = (TextView) findView(R.id.text_view_tag_simple_name);
    }

    public void bind(final Tag tag) {
        if (tag != null) {
            nameView.setText(tag.getName());
            ExposureEvents.trackView(nameView, tracker);
            nameView.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int i, View view) {
                    // A tag without an id stays tappable but does nothing; false and two nulls are
                    // passed because no page name or position reaches this holder.
                    if (tag.getId() != null) {
                        CategoryHomepageListFragment.newInstance(tag.getId(), tag.getName(), false, null, null).postEventWithoutContext();
                    }
                }
            });
        } else {
            // Removing the listener keeps a recycled label from opening the tag it showed before.
            nameView.setText(null);
            nameView.setOnClickListener(null);
        }
    }

}
