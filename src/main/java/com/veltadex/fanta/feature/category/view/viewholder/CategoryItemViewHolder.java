/*
 * Shows one category as an icon and a name in a list and opens the category homepage when the row
 * is tapped. The constructor looks up both views once and builds one set of image options, which
 * every later bind reuses. Each bind loads or clears the icon, sets the name, passes the row view
 * to ExposureEvents.trackView and replaces the click listener. The click passes the category id
 * and name, an open flag taken from the From value fixed at construction, and the page name and
 * position from that bind.
 */
package com.veltadex.fanta.feature.category.view.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.model.custom.Category;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.categoryhomepage.view.fragment.CategoryHomepageListFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 分类项
 */
public final class CategoryItemViewHolder extends BaseRecyclerHolder {

    private final ImageView iconView;
    private final TextView nameView;

    private final DisplayImageOptions displayOptions;

    private final ReferrerTracker tracker;

    private final CategoryListViewHolder.From from;

    public CategoryItemViewHolder(View itemView, CategoryListViewHolder.From from, ReferrerTracker tracker) {
        super(itemView);
        this.tracker = tracker;
        this.from = from;
        iconView = (ImageView) findView(R.id.image_view_category_icon);
        nameView = (TextView) findView(R.id.text_view_category_name);
        displayOptions = ImageUtils.scaledOptions(R.drawable.image_place_holder_216_216);
    }

    public void bind(final Category category, final String pageName, final Integer position) {
        if (!TextUtils.isEmpty(category.getIcon())) {
            ImageLoader.getInstance().displayImage(category.getIcon(), iconView, displayOptions);
        } else {
            // Clearing the bitmap keeps a recycled holder from still showing the icon of the
            // category it was bound to before.
            iconView.setImageBitmap(null);
        }
        nameView.setText(category.getName());
        ExposureEvents.trackView(itemView, tracker);
        // A new listener is set on every bind so the click always uses the category, page name and
        // position of the current bind rather than an earlier one.
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int i, View view) {
                // The third argument is true for every source other than TAG_LIST_PAGE, a null
                // from included, so DISCOVERY_PEOPLE_PAGE passes true and TAG_LIST_PAGE passes
                // false.
                boolean fromTagListPage = from == CategoryListViewHolder.From.TAG_LIST_PAGE;
                CategoryHomepageListFragment.newInstance(
                        category.getId(),
                        category.getName(),
                        !fromTagListPage,
                        pageName,
                        position).postEventWithoutContext();
            }
        });
    }

}
