/*
 * Feeds banner items to a looping pager. Each page is inflated from one banner layout and wrapped
 * in a holder that receives the same referrer tracker.
 */
package com.veltadex.fanta.feature.homepage.view.adapter;

import android.support.annotation.NonNull;
import android.view.View;

import com.veltadex.api.client.model.BannerItem;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.adapter.LoopPagerAdapter;
import com.veltadex.fanta.common.view.holder.ItemBinder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.homepage.view.viewholder.BannerViewHolder2;

import java.util.List;

public final class BannerListAdapter extends LoopPagerAdapter {

    @NonNull
    private final ReferrerTracker tracker;

    public BannerListAdapter(List<BannerItem> bannerItems, @NonNull ReferrerTracker tracker) {
        super(bannerItems);

        this.tracker = tracker;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_homepage_2_banner;
    }

    @Override
    protected ItemBinder createViewHolder(View itemView) {
        return createBannerHolder(itemView);
    }

    /**
     * createViewHolder delegates to this hook, so a subclass can return a different
     * BannerViewHolder2 while keeping the layout and the tracker.
     */
    protected BannerViewHolder2 createBannerHolder(View itemView) {
        return new BannerViewHolder2(itemView, tracker);
    }

}
