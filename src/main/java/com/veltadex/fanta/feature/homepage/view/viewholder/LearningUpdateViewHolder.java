/*
 * Shows the learning-update pager for a list of purchased items. Each bind creates a new
 * non-looping LearningUpdatePagerAdapter, swaps in a fresh page listener, sets the adapter and
 * moves to the requested page. When a page is selected, the listener moves the pager to the
 * adapter's real position and posts that index as an IntegerValue on RxBus.
 */
package com.veltadex.fanta.feature.homepage.view.viewholder;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.veltadex.coupon.api.model.SelfPurchaseItem;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.homepage.logic.event.IntegerValue;
import com.veltadex.fanta.feature.homepage.view.adapter.LearningUpdatePagerAdapter;

import java.util.List;

/**
 * 首页「学习更新」模块的 ViewHolder
 */

public final class LearningUpdateViewHolder extends BaseRecyclerHolder {

    private final ViewPager pager;
    private final ReferrerTracker tracker;

    public LearningUpdateViewHolder(View itemView, @NonNull ReferrerTracker tracker) {
        super(itemView);

        this.tracker = tracker;

        pager = findView(R.id.view_pager_learning_update);
    }

    public void bind(int position, final List<SelfPurchaseItem> serviceInfos) {

        final LearningUpdatePagerAdapter adapter = new LearningUpdatePagerAdapter(serviceInfos, tracker);
        // Looping is switched off here, so pager positions follow the list directly.
        adapter.setLoopEnabled(false);

        // Drops the listener from the previous bind, which referenced the previous adapter.
        pager.clearOnPageChangeListeners();

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                final int realPosition = adapter.getRealPosition(position);
                if (pager != null) {
                    pager.setCurrentItem(realPosition, true);
                }
                // Other parts of the app learn the selected index only through this RxBus event.
                RxBus.post(new IntegerValue(realPosition));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        pager.setAdapter(adapter);

        // Must run after setAdapter, because the pager can only move to a page its adapter
        // provides. The position comes from the caller.
        pager.setCurrentItem(position);

    }

}
