/*
 * Footer row offering more courses. The exposure is recorded once when the holder is created, not
 * on each bind. Tapping the more-course text posts a TabIdInfo for the homepage tab on RxBus.
 */
package com.veltadex.fanta.feature.coupon.view.viewholder;

import android.view.View;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.event.TabIdInfo;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;

/** 更多课程 */
public final class CouponMoreCourseViewHolder
        extends BaseRecyclerHolder {

    public CouponMoreCourseViewHolder(View iv, ReferrerTracker referrerTracker) {
        super(iv);
        ExposureEvents.trackView(iv, referrerTracker);
        findView(R.id.text_view_more_course).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                RxBus.post(new TabIdInfo(R.id.tab_homepage));
            }
        });
    }

}
