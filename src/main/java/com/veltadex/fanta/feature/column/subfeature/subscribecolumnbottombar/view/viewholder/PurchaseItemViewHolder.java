/*
 * Binds like CountDownPriceViewHolder and also makes the whole row a subscribe target. super.bind
 * runs first, so prices, hint views and any countdown timer are set before the row's own listener
 * is attached.
 */
package com.veltadex.fanta.feature.column.subfeature.subscribecolumnbottombar.view.viewholder;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.column.subfeature.subscribecolumnbottombar.model.ColumnBottomItem;
import com.veltadex.fanta.feature.pay.model.event.Reference;
import com.veltadex.third.testinabtesting.TestinAnalytics;

public final class PurchaseItemViewHolder extends CountDownPriceViewHolder {

    public PurchaseItemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(@NonNull final ColumnBottomItem item, final ReferrerTracker tracker) {
        super.bind(item, tracker);
        // A tap on the row repeats the subscribe action: it posts a Reference for the subtitle and
        // records the same analytics events. A tap on the button itself goes to the button's
        // listener, which super.bind sets.
        ExposureEvents.trackView(itemView, tracker);
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                final String courseId = item.getSubtitle();
                if (courseId != null) {
                    RxBus.post(new Reference(courseId));
                }
                if (tracker != null && "售卖页".equals(tracker.getViewScene())) {
                    TestinAnalytics.getInstance().track("subscribe_column_page_click_subscribe");
                }
                if (tracker != null && !TextUtils.isEmpty(tracker.getFromCategory())) {
                    TestinAnalytics.getInstance().track("click_subscribe_column_from_knowledge_category");
                }
            }
        });
    }

}
