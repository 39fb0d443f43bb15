/*
 * Binds one homepage navigation tag in one of two layouts and opens the tag's page on tap. bindTag
 * shows only the large icon when the tag has a large-icon URL; otherwise it shows the name and the
 * small icon. Both images use the rounded options built once in the constructor. The click
 * listener treats tag id 0 as the entry to the full tag list and any other id as one tag's sorted
 * list, both with the "home_top_navigation" source.
 */
package com.veltadex.fanta.feature.homepage.view.viewholder;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.homepage.logic.HomepageTag;
import com.veltadex.fanta.feature.tag.view.fragment.NewAllTagListFragment;
import com.veltadex.fanta.feature.tag.view.fragment.TagSortListPagerFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public final class TagViewHolder extends BaseRecyclerHolder {

    private final ReferrerTracker tracker;
    private final TextView nameView;
    private final ImageView iconView;
    private final ImageView largeIconView;
    /**
     * Built once per holder, with the corner radius taken from a dimension resource; the same
     * options serve both icon views.
     */
    private final DisplayImageOptions iconOptions;

    public TagViewHolder(View itemView, ReferrerTracker tracker) {
        super(itemView);
        this.tracker = tracker;
        nameView = findView(R.id.text_view_tag_name);
        iconView = findView(R.id.image_view_tag_icon);
        largeIconView = findView(R.id.image_view_tag_large_icon);
        iconOptions = ImageUtils.roundedOptions(itemView.getResources()
                .getDimensionPixelSize(R.dimen.homepage_tag_round_corner_radius),
                R.drawable.image_place_holder_204_204);
    }

    public void bindTag(@NonNull final HomepageTag tag) {
        // Each branch sets the visibility of all three views because holders are recycled. For
        // example, a view that last showed a large icon must hide it again when the next tag has
        // none.
        if (TextUtils.isEmpty(tag.getTagLargeIcon())) {
            largeIconView.setVisibility(View.GONE);

            nameView.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.VISIBLE);
            nameView.setText(tag.getTagName());
            String iconUrl = tag.getTagIcon();
            if (!TextUtils.isEmpty(iconUrl)) {
                ImageLoader.getInstance().displayImage(iconUrl, iconView, iconOptions);
            } else {
                // A missing small-icon URL sets the placeholder resource directly instead of
                // starting a load.
                iconView.setImageResource(R.drawable.image_place_holder_204_204);
            }
        } else {
            nameView.setVisibility(View.GONE);
            iconView.setVisibility(View.GONE);

            largeIconView.setVisibility(View.VISIBLE);
            String largeIconUrl = tag.getTagLargeIcon();
            ImageLoader.getInstance().displayImage(largeIconUrl, largeIconView, iconOptions);
        }
        ExposureEvents.trackView(itemView, tracker);
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int index, View v) {
                // Id 0 opens the list of all tags. Any other id, negative ones included, opens
                // TagSortListPagerFragment with that id and the tag name.
                if (tag.getTagId() == 0) {
                    NewAllTagListFragment.newInstance("home_top_navigation").postEventWithoutContext();
                } else {
                    TagSortListPagerFragment.newInstance(tag.getTagId(), tag.getTagName(),
                            "home_top_navigation").postEventWithoutContext();
                }
            }
        });
    }
}
