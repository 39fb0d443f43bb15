package com.veltadex.fanta.feature.discoverypeople.view.viewholder;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.custom.SubCategory;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.category.view.fragment.AllTagListFragment;
import com.veltadex.fanta.feature.categoryhomepage.view.fragment.CategoryHomepageListFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;

/**
 * 二级标签视图持有
 *
 */
public final class SubCategoryViewHolder extends BaseRecyclerHolder {

    private final TextView nameView;

    @NonNull
    private final ReferrerTracker tracker;

    /**
     * The tracker must be non-null, because every bind with a category reports an exposure with
     * it.
     */
    public SubCategoryViewHolder(View itemView, @NonNull ReferrerTracker tracker) {
        super(itemView);
        this.tracker = tracker;
        nameView = (TextView) findView(R.id.text_view_sub_category_name);
    }

    public void bind(final SubCategory subCategory, final String sourceTitle, final Integer sourcePosition) {
        // A null sub-category clears both the text and the listener, so a reused view cannot open
        // the previous category.
        if (subCategory != null) {
            nameView.setText(subCategory.getName());
            // 曝光
            ExposureEvents.trackView(nameView, tracker);
            // 点击二级标签
            nameView.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int viewId, View view) {
                    // The "all categories" entry is recognised only when both the name and the id
                    // of -1 match. Any other entry opens its own category page.
                    if ("全部分类".equals(subCategory.getName()) && subCategory.getId() == -1) {
                        AllTagListFragment.newInstance().show();
                    } else {
                        CategoryHomepageListFragment.newInstance(subCategory.getId(),
                                subCategory.getName(),
                                true,
                                sourceTitle,
                                sourcePosition)
                                .show();
                    }
                }
            });
        } else {
            nameView.setText(null);
            nameView.setOnClickListener(null);
        }
    }

}
