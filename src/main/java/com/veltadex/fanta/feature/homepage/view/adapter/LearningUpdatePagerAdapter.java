/*
 * Supplies SelfPurchaseItem pages to a looping pager base class. The base class inflates
 * item_learning_update_content, and each page is wrapped in a LearnUpdateViewHolder that carries
 * the shared ReferrerTracker.
 */
package com.veltadex.fanta.feature.homepage.view.adapter;

import android.support.annotation.NonNull;
import android.view.View;

import com.veltadex.coupon.api.model.SelfPurchaseItem;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.adapter.LoopPagerAdapter;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.homepage.view.viewholder.LearnUpdateViewHolder;

import java.util.List;

/**
 * 首页Tab「学习更新」列表的 Adapter
 */

public final class LearningUpdatePagerAdapter extends LoopPagerAdapter<SelfPurchaseItem, LearnUpdateViewHolder> {

    @NonNull
    private final ReferrerTracker tracker;

    public LearningUpdatePagerAdapter(List<SelfPurchaseItem> serviceInfos, @NonNull ReferrerTracker tracker) {
        super(serviceInfos);
        this.tracker = tracker;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_learning_update_content;
    }

    @Override
    protected LearnUpdateViewHolder createViewHolder(View itemView) {
        return new LearnUpdateViewHolder(itemView, tracker);
    }

    @Override
    public float getPageWidth(int position) {
        // Every page except the last takes 95% of the width, so the next page peeks in. A single
        // page or the last page fills the width. With 3 items, pages 0 and 1 get 0.95 and page 2
        // gets 1.
        return (getCount() == 1 || position == getCount() - 1) ? 1f : 0.95f;
    }

}
